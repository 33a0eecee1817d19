package com.facebook.share;

/** Stand-in for the Facebook SDK's Sharer (see ShareDialog): what a finished share reports. */
public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        @Override
        public String toString() {
            return "Sharer.Result{postId=" + postId + "}";
        }
    }
}
