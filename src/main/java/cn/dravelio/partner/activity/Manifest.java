/*
 * Holds the JPUSH_MESSAGE custom permission name as a constant, nested in the same way as the
 * platform's Manifest.permission class.
 */
package cn.dravelio.partner.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.dravelio.partner.activity.permission.JPUSH_MESSAGE";
    }
}
