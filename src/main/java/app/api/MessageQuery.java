/*
 * Adds four message operations to UploadProgressSource, all returning StoppableResult. Three take
 * two strings; the page lookup takes a query string and an int page.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.StoppableResult;

public interface MessageQuery extends UploadProgressSource {

    StoppableResult getMessagesBy(String first, String second);

    StoppableResult getMessagePage(String query, int page);

    StoppableResult getMessageThread(String first, String second);

    StoppableResult sendMessage(String first, String second);
}
