/*
 * Uploads a local file in two network steps. A subclass-supplied setup call returns a response,
 * and the shared ResponseParser turns it into a StorageProviderInfo target. The file then goes to
 * that target either as one PUT body to its presigned URL or as a multipart POST to its multipart
 * URL. A setup response that parses to no body yields SETUP_FAILED without any upload. Otherwise
 * the result is an UploadResult carrying the target, marked UPLOAD_FAILED when the upload response
 * is judged failed. isPresignedUploadEnabled is read both when choosing the request and when
 * judging its response.
 */
package app.core;

import util.EmailValidator;

import app.auth.support.ResponseParser;

import retrofit2.Response;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import android.webkit.MimeTypeMap;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import model.StorageProviderInfo;

/**
 * File uploader supporting presigned URL uploads and multipart uploads.
 *
 * Orchestrates file upload flow:
 * 1. Get the upload setup response from the backend (implemented by subclass)
 * 2. Upload file bytes via presigned PUT or multipart POST
 * 3. Parse and return result
 *
 * Subclasses implement:
 * - getPresignedUrl(): Fetch the upload setup response from the backend
 * - isPresignedUploadEnabled(): Toggle presigned vs multipart
 */
public abstract class AbstractFileUploader implements UploadService {
  public interface UploadApi {
    @Multipart
    @POST
    Single<Response<ResponseBody>> multipartUpload(
      @Url String url,
      @retrofit2.http.PartMap Map<String, RequestBody> fields
    );

    @PUT
    Single<Response<ResponseBody>> presignedUpload(
      @Url String url,
      @retrofit2.http.Body RequestBody body
    );
  }


  /**
   * Serves as the key passed to getHeaders and as the media type of every text part built by
   * toMediaType; requireNonNull makes class initialization fail if parsing returned null.
   */
  private static final MediaType MULTIPART_FORM_DATA = Objects.requireNonNull(
    MediaType.parse("multipart/form-data")
  );

  private final UploadApi api;
  /**
   * The setup and upload calls run on subscribeScheduler, and their results, including the flatMap
   * and map steps, are handled on observeScheduler.
   */
  private final Scheduler subscribeScheduler;
  private final Scheduler observeScheduler;
  private final ResponseParser parser;

  public AbstractFileUploader(
    UploadApi api,
    Scheduler subscribeScheduler,
    Scheduler observeScheduler,
    ResponseParser parser
  ) {
    this.api = api;
    this.subscribeScheduler = subscribeScheduler;
    this.observeScheduler = observeScheduler;
    this.parser = parser;
  }

  protected abstract boolean isPresignedUploadEnabled();

  protected String getMimeTypeFromExtension2(String extension) {
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
  }

  /**
   * The emitted value must be a retrofit Response, because upload casts it to one before parsing.
   */
  protected abstract Single getPresignedUrl(String str);

  @Override
  public Single upload(final File file, final String fileTitle) {
    // Only a value emitted by the setup call starts the upload, so an error there ends the chain
    // with that error and no UploadResult.
    return getPresignedUrl(fileTitle)
      .subscribeOn(subscribeScheduler)
      .observeOn(observeScheduler)
      .flatMap(setupResponse -> uploadFromResponse(file, fileTitle, (Response) setupResponse));
  }

  private SingleSource uploadFromResponse(
    final File file,
    final String fileTitle,
    Response setupResponse
  ) {
    return uploadWithSetup(setupResponse, file, fileTitle);
  }

  private Single uploadWithSetup(
    Response setupResponse,
    final File file,
    final String fileTitle
  ) {
    ResponseParser.ParseResult parsed = parser.parseResponse(setupResponse);
    StorageProviderInfo target = (StorageProviderInfo) parsed.getBody();
    if (target != null) {
      return uploadFile(file, fileTitle, target);
    } else {
      return Single.just(
        new UploadResult(UploadStatus.SETUP_FAILED)
      );
    }
  }

  private Single uploadFile(
    final File file,
    final String fileTitle,
    final StorageProviderInfo target
  ) {
    if (isPresignedUploadEnabled()) {
      parser.getLogger().info("FileUploader", "Using presigned URL to upload file.");
      final String mimeType = mimeTypeOf(fileTitle);
      // The whole file becomes the PUT body, typed from the title's extension; for example,
      // "lease.pdf" gets the platform's type for "pdf".
      RequestBody fileBody = RequestBody.create(file, MediaType.parse(mimeType));
      return api
        .presignedUpload(target.getPresignedUploadUrl(), fileBody)
        .subscribeOn(subscribeScheduler)
        .observeOn(observeScheduler)
        .map(uploadResponse -> buildResultFromPresigned(target, (Response) uploadResponse));
    } else {
      parser.getLogger().info("FileUploader", "Using multipart upload to upload file.");
      Map fields = buildMultipartParts(file, fileTitle, target);
      return api
        .multipartUpload(target.getMultipartUrl(), fields)
        .subscribeOn(subscribeScheduler)
        .observeOn(observeScheduler)
        .map(uploadResponse -> buildMultipartResult(target, (Response) uploadResponse));
    }
  }

  private UploadResult buildResultFromPresigned(
    StorageProviderInfo target,
    Response uploadResponse
  ) {
    return buildResult(uploadResponse, target);
  }

  private UploadResult buildMultipartResult(
    StorageProviderInfo target,
    Response uploadResponse
  ) {
    return buildResult(uploadResponse, target);
  }

  private UploadResult buildResult(
    Response uploadResponse,
    StorageProviderInfo target
  ) {
    // Presigned responses go through the parser and fail only when it reports an error; multipart
    // responses fail on any status that isSuccessful rejects.
    if (isPresignedUploadEnabled()) {
      ResponseParser.ParseResult parsed = parser.parseResponse(uploadResponse);
      if (parsed.getError() != null) {
        return new UploadResult(target, UploadStatus.UPLOAD_FAILED);
      } else {
        return new UploadResult(target);
      }
    } else {
      if (!uploadResponse.isSuccessful()) {
        return new UploadResult(target, UploadStatus.UPLOAD_FAILED);
      } else {
        return new UploadResult(target);
      }
    }
  }

  private Map buildMultipartParts(
    File file,
    final String fileTitle,
    final StorageProviderInfo target
  ) {
    Map headers = target.getHeaders(MULTIPART_FORM_DATA.toString());
    final String mimeType = mimeTypeOf(fileTitle);

    // Copying into a LinkedHashMap keeps the provider's fields first and in order, then appends
    // the added parts so "file" comes last; a put on a key already present replaces the value but
    // keeps its position.
    Map body = new LinkedHashMap(headers);
    body.put("Content-Type", toMediaType(mimeType));
    body.put("Content-Disposition", toMediaType(contentDisposition(fileTitle)));
    RequestBody fileBody = RequestBody.create(file, MediaType.parse(mimeType));
    body.put("file", fileBody);
    return body;
  }

  private static RequestBody toMediaType(String str) {
    return RequestBody.create(str, MULTIPART_FORM_DATA);
  }

  private static String contentDisposition(String fileTitle) {
    // For the title report.pdf this gives attachment; filename="report.pdf".
    return "attachment; filename=\"" + fileTitle + "\"";
  }

  /**
   * Falls back to application/octet-stream when getExtension returns null or the platform map
   * knows no type for the extension, such as a title without a dot-suffix.
   */
  private String mimeTypeOf(String fileTitle) {
    String mimeType = null;
    String fileExtension = EmailValidator.getExtension(fileTitle);
    if (fileExtension != null) {
      mimeType = getMimeTypeFromExtension2(fileExtension);
    }
    if (mimeType == null) {
      mimeType = "application/octet-stream";
    }
    return mimeType;
  }
}
