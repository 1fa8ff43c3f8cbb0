/*
 * Animates one alpha value across all children of a ViewGroup, as a Property: the value is kept in
 * a view tag and copied onto each current child's alpha.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

import com.evlatra.cvr.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

    public ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    @Override
    public Float get(ViewGroup object) {
        Float tag = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
        // A group whose alpha was never set reads as fully opaque, 1.0.
        return tag != null ? tag : 1.0f;
    }

    @Override
    public void set(ViewGroup object, Float value) {
        float alpha = value;
        object.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
        // Only the children present now change; a child added later keeps its own alpha until the
        // next set.
        int childrenCount = object.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            object.getChildAt(i).setAlpha(alpha);
        }
    }
}
