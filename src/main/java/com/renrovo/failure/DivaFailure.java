/*
 * Groups the app's failure kinds under one base type, each nested class adding nothing but its own
 * type. Because FailureManager looks up handlers by exact class first and then walks superclasses,
 * a handler registered for DivaFailure receives any nested kind that has no more specific handler.
 */
package com.renrovo.failure;

@SuppressWarnings({"UnusedDeclaration"})
public class DivaFailure extends Failure {

    public DivaFailure(Severity severity, String message) {
        super(severity, message);
    }

    public static class ServiceFailed extends DivaFailure {

        public ServiceFailed(Severity severity, String message) {
            super(severity, message);
        }
    }

    public static class VideoPlayerFailed extends DivaFailure {

        public VideoPlayerFailed(Severity severity, String message) {
            super(severity, message);
        }
    }

    public static class PushEngineRequestFailed extends DivaFailure {

        public PushEngineRequestFailed(Severity severity, String message) {
            super(severity, message);
        }
    }

    public static class PushEngineInvalidFormat extends DivaFailure {

        public PushEngineInvalidFormat(Severity severity, String message) {
            super(severity, message);
        }
    }

    public static class VideoDataRequestFailed extends DivaFailure {

        public VideoDataRequestFailed(Severity severity, String message) {
            super(severity, message);
        }
    }

    public static class VideoDataInvalidFormat extends DivaFailure {

        public VideoDataInvalidFormat(Severity severity, String message) {
            super(severity, message);
        }
    }

    public static class VideoDataInvalidAssetState extends DivaFailure {

        public VideoDataInvalidAssetState(Severity severity, String message) {
            super(severity, message);
        }
    }
}
