/*
 * Read-only holder of a splash response, reached as getData().getSuspensionImage(); no code here
 * sets its fields.
 */
package com.tordania.xtsdk.bean;

/**
 * The server's splash config; suspensionImage is the address of the auto-login banner's logo.
 */
public class SplashBaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String suspensionImage;

        public String getSuspensionImage() {
            return suspensionImage;
        }
    }
}
