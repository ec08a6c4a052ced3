/*
 * The data binding runtime's entry mapper (generated with the app): DataBindingUtil loads this class
 * by name and reaches the app's layouts through com.evrizo.mobile.android.DataBinderMapperImpl.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.evrizo.mobile.android.DataBinderMapperImpl());
    }
}
