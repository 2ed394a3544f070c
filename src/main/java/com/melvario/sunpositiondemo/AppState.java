/*
 * Holds the billing configuration and three live-data streams: the purchase date, the half-angle
 * unlock and the paid state. The static current field holds the instance that other code reads.
 */
package com.melvario.sunpositiondemo;

import androidx.lifecycle.MediatorLiveData;

import billing.BillingConfiguration;

/**
 * The purchase state the application publishes: the purchase date, the half-angle unlock and
 * whether the full version is paid, each following the billing configuration.
 */
public final class AppState {
    /**
     * This class never assigns it, so it is null until it is set elsewhere.
     */
    public static AppState current;

    public BillingConfiguration configuration;
    public MediatorLiveData<Long> dateData;
    public MediatorLiveData<Boolean> halfAngleData;
    public MediatorLiveData<Boolean> paidData;
}
