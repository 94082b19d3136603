package d.c;

import android.view.View;

import butterknife.internal.Utils;

/** Stand-in for butterknife's view-lookup helpers under the name the bindings use; the served butterknife does the work. */
public class c_2 {
    public static View b(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T c(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T a(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }
}
