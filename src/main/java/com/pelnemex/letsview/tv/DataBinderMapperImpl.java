/*
 * Plugs this module into Android data binding: it lists the mappers of the libraries it depends
 * on, and answers lookups for its own layouts and binding ids. No layouts of its own are
 * registered, so its binder lookups return null and its tag lookups return 0. Only the three
 * binding names in BrIdMap resolve.
 */
package com.pelnemex.letsview.tv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray tagRequiredIds=new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result=new ArrayList<DataBinderMapper> (4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.pelnemex.baselib.tv.DataBinderMapperImpl());
    result.add(new com.belvetro.main.tv.DataBinderMapperImpl());
    result.add(new me.goldze.mvvmhabit.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // check if this layout has a tag
    int tagRequiredId = tagRequiredIds.get(layoutId);
    if(tagRequiredId > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout of this module has a binding, so the result is always null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmp = LayoutIdMap.layoutIds.get(tag);
    return tmp == null ? 0 : tmp;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty view array returns null before any index is read.
    if(views == null || views.length == 0) {
      return null;
    }
    // check if this layout has a tag
    int tagRequiredId = tagRequiredIds.get(layoutId);
    if(tagRequiredId > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Any id other than 0 to 2 gives null.
    String tmp = BrIdMap.brNames.get(id);
    return tmp;
  }

  private static class BrIdMap {
    static final SparseArray<String> brNames = new SparseArray<String>(3);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "model");
      brNames.put(2, "viewModel");
    }
  }

  private static class LayoutIdMap {
    /**
     * This map is empty, so getLayoutId returns 0 for every tag.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
