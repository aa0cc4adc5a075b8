// Stand-in for MVVMHabit's fragment base in the short names its callers use (me.goldze.mvvmhabit,
// not served): c() gives the layout, f() the view-model variable, i() runs once the view and view
// model exist, l(keyCode, event) lets the host activity hand keys to the page. l holds the
// binding, m the view model.
package me.goldze.mvvmhabit.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class b<V extends ViewDataBinding, VM extends BaseViewModel> extends RxFragment {
    protected V l;
    protected VM m;

    public abstract int c(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract int f();

    public void i() {
    }

    /** True when the page handled the key. */
    public boolean l(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        l = DataBindingUtil.inflate(inflater, c(inflater, container, savedInstanceState), container, false);
        return l.getRoot();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m = (VM) new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(BaseViewModel.modelClass(getClass()));
        l.setVariable(f(), m);
        l.setLifecycleOwner(this);
        getLifecycle().addObserver(m);
        m.i(this);
        m.j(requireActivity());
        m.f(requireContext());
        i();
    }
}
