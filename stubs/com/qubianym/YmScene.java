/* Stand-in for the Ym ad SDK's ad request: the code (position) id and the app's user id. */
package com.qubianym;

public class YmScene {
    final String posId, thirdUserId;

    YmScene(Builder b) {
        posId = b.posId;
        thirdUserId = b.thirdUserId;
    }

    public static class Builder {
        private String posId, thirdUserId;

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setThirdUserId(String thirdUserId) {
            this.thirdUserId = thirdUserId;
            return this;
        }

        public YmScene build() { return new YmScene(this); }
    }
}
