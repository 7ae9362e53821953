/*
 * Creates PowerManagerViewModel with the Application this factory holds, since that class's only
 * constructor needs it. Requests for any other class fall back to NewInstanceFactory's default
 * creation.
 */
package com.hihonor.systemmanager.power.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @SuppressLint({"StaticFieldLeak"})
    public static ViewModelFactory instance;
    public final Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // Also true when modelClass is a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(PowerManagerViewModel.class)) {
            return (T) new PowerManagerViewModel(this.application);
        }
      
        return super.create(modelClass);
    }
}
