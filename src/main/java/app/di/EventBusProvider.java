package app.di;

public final class EventBusProvider {
  /**
   * Returns the EventBus from AppModule.eventBus(), passed through zc.c_2.e.
   */
  public static org.greenrobot.eventbus.EventBus provideEventBus(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.eventBus());
  }
}
