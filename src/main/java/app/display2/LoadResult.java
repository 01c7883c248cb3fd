package app.display2;

public class LoadResult {

  private LoadType source;
  private int     code;
  private String  message = null;

  /**
   * Constructor
   * @param source Source
   * @param code Code
   */
  public LoadResult(LoadType source, int code) {
    this.source = source;
    this.code = code;
  }

  /**
   * Constructor
   * @param source Source
   * @param message Message
   */
  public LoadResult(LoadType source, String message) {
    this.source = source;
    // -1 marks a message-based result, and the code constructor leaves message null.
    this.code = -1;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public LoadType getSource() {
    return source;
  }
}
