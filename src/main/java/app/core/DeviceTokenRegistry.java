/*
 * Declares a registered flag with a setter and getter, an update call taking a device token and a
 * flag, and two reactive streams.
 */
package app.core;

import io.reactivex.rxjava3.core.Observable;

public interface DeviceTokenRegistry {
  public void setRegistered(boolean registered);

  public boolean isRegistered();

  public void updateDeviceTokenRegistration(String deviceToken, boolean safeRegistration);

  public Observable getObservable();

  public Observable getRegistrationObservable();
}
