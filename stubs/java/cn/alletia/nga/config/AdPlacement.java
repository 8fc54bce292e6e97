// Stand-in for the cn.alletia.nga ad SDK's ad placement: the ad id and the size an ad is asked for.
package cn.alletia.nga.config;

public class AdPlacement {
    private String codeId;
    private int width;
    private int height;
    private int orientation;

    public String getCodeId() {
        return codeId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private final AdPlacement placement = new AdPlacement();

        public Builder setCodeId(String codeId) {
            placement.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            placement.width = width;
            placement.height = height;
            return this;
        }

        /**
         * 1 portrait, 2 landscape.
         */
        public Builder setOrientation(int orientation) {
            placement.orientation = orientation;
            return this;
        }

        public AdPlacement build() {
            return placement;
        }
    }
}
