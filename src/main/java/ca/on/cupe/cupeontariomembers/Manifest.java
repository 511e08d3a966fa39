/*
 * Declares the app-specific C2D_MESSAGE permission name as a constant.
 */
package ca.on.cupe.cupeontariomembers;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="ca.on.cupe.cupeontariomembers.permission.C2D_MESSAGE";
    }
}
