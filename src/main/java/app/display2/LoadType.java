/*
 * Two load origins: a data source read or an asynchronous operation.
 */
package app.display2;

public enum LoadType {

  DATA_SOURCE_READ,
  ASYNC_OPERATION
}
