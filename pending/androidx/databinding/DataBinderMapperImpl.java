/*
 * The data binding compiler's per-app root mapper (generated with the app): DataBindingUtil builds
 * it and finds each layout's binding through the app's mapper, which adds the library's own.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.evrizo.mobile.android.DataBinderMapperImpl());
    }
}
