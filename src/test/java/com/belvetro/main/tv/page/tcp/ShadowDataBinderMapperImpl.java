package com.belvetro.main.tv.page.tcp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.databinding.MirrorMainBinding;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Until the app's binding mapper (com.belvetro.main.tv.DataBinderMapperImpl, app screens) builds:
 * binds the TCP screen's layout as that mapper does (tag layout/tv_main_activity_tcp_receiver_0 to
 * MirrorMainBinding). Once the mapper is on the class path this steps aside. Set for all tests in
 * robolectric.properties, so that every test shares one sandbox (a native library loads in one
 * class loader only).
 */
@Implements(DataBinderMapperImpl.class)
public class ShadowDataBinderMapperImpl {
    @RealObject
    private DataBinderMapperImpl real;
    private boolean appMapper;

    @Implementation
    protected void __constructor__() {
        try {
            Class.forName("com.belvetro.main.tv.DataBinderMapperImpl");
            appMapper = true;
        } catch (ClassNotFoundException e) {
            return;
        }
        Shadow.invokeConstructor(DataBinderMapperImpl.class, real);
    }

    @Implementation
    protected ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (appMapper) {
            return reflector(MapperReflector.class, real).getDataBinder(component, view, layoutId);
        }
        return "layout/tv_main_activity_tcp_receiver_0".equals(view.getTag()) ? new MirrorMainBinding(component, view) : null;
    }

    @ForType(DataBinderMapperImpl.class)
    interface MapperReflector {
        @Direct
        ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);
    }
}
