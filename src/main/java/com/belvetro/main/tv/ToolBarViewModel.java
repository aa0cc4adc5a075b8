/*
 * Holds observable toolbar state (visibility, title, and left and right icon resource ids) for
 * data binding, plus three click commands that each wrap an action object given this view model.
 */
package com.belvetro.main.tv;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ToolBarViewModel extends BaseViewModel {
    /**
     * Each field starts empty, so get() returns null until set() is called, and bound views
     * refresh on each set().
     */
    private ObservableField<Boolean> visible = new ObservableField<>();
    private ObservableField<String> title = new ObservableField<>();
    private ObservableField<Integer> leftIconRes = new ObservableField<>();
    private ObservableField<Integer> rightIconRes = new ObservableField<>();
    /**
     * These callbacks are package-private, so code in this package can assign or read them
     * directly.
     */
    ActionListener actionListener;
    SettingListener settingListener;
    BackListener backListener;

    public ObservableField<Integer> getLeftIconRes() {
        return leftIconRes;
    }

    public ObservableField<Integer> getRightIconRes() {
        return rightIconRes;
    }

    public ObservableField<Boolean> getVisible() {
        return visible;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    public interface ActionListener {
        void onAction();
    }
    public interface SettingListener {
        void onSetting();
    }
    public interface BackListener {
        void onBack();
    }

    public ToolBarViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Built once per instance; the three commands differ only in the action class they wrap.
     */
    public BindingCommand firstCommand = new BindingCommand(new FirstToolBarAction(this));
    public BindingCommand secondCommand = new BindingCommand(new SecondToolBarAction(this));
    public BindingCommand thirdCommand = new BindingCommand(new ThirdToolBarAction(this));

}
