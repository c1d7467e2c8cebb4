package app.di;

public final class EventBusProvider {
  /**
   * Returns the EventBus from AppModule.eventBus(), passed through Preconditions.checkNotNullFromProvides.
   */
  public static org.greenrobot.eventbus.EventBus provideEventBus(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.eventBus());
  }
}
