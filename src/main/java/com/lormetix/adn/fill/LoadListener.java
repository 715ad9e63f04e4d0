package com.lormetix.adn.fill;

import com.lormetix.adn.model.ExcludableAdItem;

import java.util.List;

/**
 * Told on the main thread how an ad load ended: the ads that passed the filters, or an error.
 */
public interface LoadListener {
    void onLoaded(List<ExcludableAdItem> ads);

    void onError(AdError error);
}
