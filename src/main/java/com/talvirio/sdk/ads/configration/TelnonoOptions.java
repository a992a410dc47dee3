/*
 * Options object built only through its nested Builder. Builder setters record values and return
 * the builder for chaining. build copies loading-dialog support, the test source and native-source
 * optimization into a new TelnonoOptions, which offers only getters.
 */
package com.talvirio.sdk.ads.configration;

public class TelnonoOptions {

    private boolean loadingDialogSupport;
    private String testSource;
    private boolean enableOptimizeNativeAdSources = false;

    /**
     * Private, so an instance can only come from Builder.build.
     */
    private TelnonoOptions(Builder builder) {
        this.loadingDialogSupport = builder.loadingDialogSupport;
        this.testSource = builder.testSource;
        this.enableOptimizeNativeAdSources = builder.enableOptimizeNativeAdSources;
    }

    /**
     * Defaults before any setter runs: loading dialog support true, test source null, native
     * source optimization false and native cache size 0.
     */
    public static class Builder {

        private int nativeCacheSize;

        private boolean loadingDialogSupport;

        private String testSource;

        private boolean enableOptimizeNativeAdSources = false;

        public Builder() {
            this.nativeCacheSize = 0;
            this.loadingDialogSupport = true;
            this.testSource = null;
        }

        /**
         * Enable optimize native ad sources
         *
         * @param enableOptimizeNativeAdSources
         * @return
         */
        public Builder enableOptimizeNativeAdSources(boolean enableOptimizeNativeAdSources) {
            this.enableOptimizeNativeAdSources = enableOptimizeNativeAdSources;
            return this;
        }

        /**
         * Set ad data click loading dialog support
         *
         * @param loadingDialogSupport
         * @return
         */
        public Builder setLoadingDialogSupport(boolean loadingDialogSupport) {
            this.loadingDialogSupport = loadingDialogSupport;
            return this;
        }

        /**
         * Set native ad cache size
         *
         * @param nativeCacheSize
         * @return
         */
        public Builder setNativeCacheSize(int nativeCacheSize) {
            this.nativeCacheSize = nativeCacheSize;
            return this;
        }

        /**
         * Set Telnono's test ad source
         *
         * @param testSource
         * @return
         */
        public Builder setTestAdSource(String testSource) {
            this.testSource = testSource;
            return this;
        }

        /**
         * Create a TelnonoOptions
         *
         * @return
         */
        public TelnonoOptions build() {
            // Each call makes a new options object from the builder's current values, so one
            // builder can yield differing options if setters are called between builds.
            return new TelnonoOptions(this);
        }
    }


    public String getTestSource() {
        return testSource;
    }

    public boolean isEnableOptimizeNativeAdSources() {
        return enableOptimizeNativeAdSources;
    }

    public boolean isLoadingDialogSupport() {
        return loadingDialogSupport;
    }
}
