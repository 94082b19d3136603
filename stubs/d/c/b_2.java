package d.c;

import butterknife.internal.DebouncingOnClickListener;

/** Stand-in for butterknife's debouncing click listener under the name the bindings use; the served butterknife does the work. */
public abstract class b_2 extends DebouncingOnClickListener {
}
