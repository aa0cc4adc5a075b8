// Stand-in for MVVMHabit's BaseActivity<V, VM> (me.goldze.mvvmhabit, not served), with the hooks in
// both the plain and the short names its subclasses override: g() runs initParam(), e() asks
// initContentView() for the layout, h() asks initVariableId() then getVariableId() for the
// view-model variable, k() runs initData() then setUp(). The binding is held as binding and as l.
package me.goldze.mvvmhabit.base;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends RxAppCompatActivity {
    protected V binding;
    protected V l;
    protected VM viewModel;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g();
        binding = l = DataBindingUtil.setContentView(this, e(savedInstanceState));
        viewModel = (VM) new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(BaseViewModel.modelClass(getClass()));
        binding.setVariable(h(), viewModel);
        binding.setLifecycleOwner(this);
        getLifecycle().addObserver(viewModel);
        viewModel.i(this);
        viewModel.j(this);
        viewModel.f(this);
        k();
    }

    public void g() {
        initParam();
    }

    public void initParam() {
    }

    /** No title and full screen, before the content view is set. */
    public void m() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public int e(Bundle savedInstanceState) {
        return initContentView(savedInstanceState);
    }

    /** The layout id; a subclass overrides this or e(). */
    public int initContentView(Bundle savedInstanceState) {
        return 0;
    }

    public int h() {
        return initVariableId();
    }

    public int initVariableId() {
        return getVariableId();
    }

    /** The binding variable the view model is set to; 0 (BR._all) sets none. */
    public int getVariableId() {
        return 0;
    }

    public void k() {
        initData();
    }

    public void initData() {
        setUp();
    }

    public void setUp() {
    }
}
