// Stand-in for the ButterKnife runtime (butterknife), written from this app's seven screens: bind(screen)
// builds the screen's own <Class>_ViewBinding.
package butterknife;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;

public final class ButterKnife {

    private ButterKnife() {
    }

    public static Unbinder bind(Activity target) {
        try {
            return (Unbinder) Class.forName(target.getClass().getName() + "_ViewBinding")
                    .getConstructor(target.getClass()).newInstance(target);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(target.getClass().getSimpleName() + " has no view binding to build", e);
        }
    }
}
