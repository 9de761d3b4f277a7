package android.databinding;

/**
 * 数据绑定组件接口（构建时按应用生成）。本应用没有自定义的 BindingAdapter，因此不含任何方法。
 */
public interface DataBindingComponent {
}
