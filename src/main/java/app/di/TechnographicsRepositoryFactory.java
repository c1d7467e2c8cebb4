/*
 * Static helper that asks TechnographicsSourceModule.provideTechnographicsSource for a
 * TechnographicsRepository built from a Context, rejecting a null result.
 */
package app.di;

import android.content.Context;

import com.talveren.app.domain.repositories.TechnographicsRepository;

import dagger.internal.Preconditions;

public final class TechnographicsRepositoryFactory {
    public static TechnographicsRepository provideTechnographicsRepository(
            TechnographicsSourceModule module, Context context) {
        return Preconditions.checkNotNull(module.provideTechnographicsSource(context));
    }
}
