package androidx.databinding;

/**
 * The component that data binding hands to every generated binding. The app's binding adapters
 * are all static, so it declares no getters.
 */
public interface DataBindingComponent {
}
