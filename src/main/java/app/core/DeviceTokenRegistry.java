package app.core;

import dd.h_2;

public interface DeviceTokenRegistry {
  public void setRegistered(boolean registered);

  public boolean isRegistered();

  public void updateDeviceTokenRegistration(String deviceToken, boolean safeRegistration);

  /**
   * Same signature as ObservableProvider.getObservable, so an implementation can satisfy both
   * interfaces.
   */
  public h_2 getObservable();

  public h_2 getRegistrationObservable();
}
