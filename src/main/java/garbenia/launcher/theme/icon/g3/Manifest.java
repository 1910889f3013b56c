/*
 * Holds the app's C2D_MESSAGE permission name as a string constant that code can reference.
 */
package garbenia.launcher.theme.icon.g3;

/**
 * Wrapper class for AndroidManifest.xml
 */
public final class Manifest {
    /**
     * Wrapper class for AndroidManifest.xml permissions.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="garbenia.launcher.theme.icon.g3.permission.C2D_MESSAGE";
  }
}
