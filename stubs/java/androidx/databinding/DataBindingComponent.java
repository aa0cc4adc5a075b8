// Stand-in for the data-binding runtime's DataBindingComponent: the holder of binding-adapter
// instances; the app declares none, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
