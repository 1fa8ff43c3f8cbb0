package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: it looks layouts up in the app's own mapper, which brings in
 * the base adapters library's mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Left package-private: DataBindingUtil, in this same package, constructs it directly.
     */
    DataBinderMapperImpl() {
        addMapper(new com.evlatra.cvr.DataBinderMapperImpl());
    }
}
