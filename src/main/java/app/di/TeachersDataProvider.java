/*
 * Static lookup of the TeachersDataSource from ApplicationModule.provideTeachersLocal; a null from
 * the module raises an exception.
 */
package app.di;

import app.data.local.TeachersDataSource;

public final class TeachersDataProvider {
  public static TeachersDataSource provideTeachersData(ApplicationModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTeachersLocal());
  }
}
