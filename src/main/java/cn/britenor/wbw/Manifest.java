package cn.britenor.wbw;

public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to receive push messages.
         */
        public static final String JPUSH_MESSAGE="cn.britenor.wbw.permission.JPUSH_MESSAGE";
    }
}
