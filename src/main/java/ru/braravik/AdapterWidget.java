package ru.braravik;

/**
 * Связь виджета и адаптера.
 *
 */
public interface AdapterWidget<T extends WidgetAdapter<?>>
{
  /**
   * The widget registers itself as the adapter's data observer.
   */
  void setAdapter(T aAdapter);
  /**
   * @return текущий адаптер
   */
  T getAdapter();
  /**
   * Данные в адаптере изменены. Пришла пора об этом узнать виджету
   */
  void handleDataChanged();
}
