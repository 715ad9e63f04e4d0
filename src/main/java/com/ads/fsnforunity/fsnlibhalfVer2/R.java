package com.ads.fsnforunity.fsnlibhalfVer2;

public final class R {
  private R () {}

  public static final class drawable {
      public static int fsn_ad_close_bg = 0x7f08011d;
      public static int fsn_ad_close_ic = 0x7f08011e;
      public static int fsn_ad_label_bg = 0x7f08011f;

    public static int fsn_cta_background = 0x7f080120;

    private drawable () { }
  }

  public static final class layout {
    public static int layout_fsn_dialog = 0x7f0d0058;
    private layout () { }
  }

  public static final class id {
    public static int ad_label = 0x7f0a004f;
    public static int btnClose = 0x7f0a009e;
    public static int cta = 0x7f0a00bf;
    public static int headline = 0x7f0a0142;
    public static int icon = 0x7f0a0172;
    public static int iv_close = 0x7f0a01a1;
    public static int media_view = 0x7f0a0274;
    public static int native_ad_view = 0x7f0a0281;
    public static int tv_countdown = 0x7f0a0331;

    public static int safeRootView = 0x7f0a02c1;
    private id () { }
  }

  public static final class dimen {
    public static int fsn_ad_choice_size = 0x7f0700df;
    public static int fsn_ad_media_video_max_height = 0x7f0700e0;
    public static int fsn_close_btn_size = 0x7f0700e1;
    private dimen () { }
  }
}
