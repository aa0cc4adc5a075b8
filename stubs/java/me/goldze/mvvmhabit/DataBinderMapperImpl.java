// Stand-in for MVVMHabit's data-binding mapper (me.goldze.mvvmhabit, not served): the
// library's layouts are not part of this app, so it binds none, as the adapters module's mapper.
package me.goldze.mvvmhabit;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
