package app.di;

public final class EventBusProvider {
  /**
   * Returns the EventBus from AppModule.eventBus(), passed through zc.c_2.e.
   */
  public static org.greenrobot.eventbus.EventBus provideEventBus(AppModule instance) {
    return zc.c_2.e(instance.eventBus());
  }
}
