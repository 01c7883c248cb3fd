package app.core;

import util.EmailValidator;

import app.auth.support.ResponseParser;

import Of.w_2;

import Sf.l_2;
import Sf.o_2;
import Sf.p_2;
import Sf.y_2;

import android.webkit.MimeTypeMap;

import dd.m_2;
import dd.n_2;
import dd.r_2;

import ee.C_2;
import ee.H_2;
import ee.J_2;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import model.UploadTarget;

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
    @l_2
    @o_2
    n_2<w_2<J_2>> multipartUpload(
      @y_2 String url,
      @Sf.r_2 Map<String, H_2> fields
    );

    @p_2
    n_2<w_2<J_2>> presignedUpload(
      @y_2 String url,
      @Sf.a_2 H_2 body
    );
  }


  /**
   * requireNonNull makes a bad media type fail during class initialization rather than when the
   * first part is built.
   */
  private static final C_2 MULTIPART_FORM_DATA = Objects.requireNonNull(
    C_2.g("multipart/form-data")
  );

  private final UploadApi api;
  private final m_2 subscribeScheduler;
  private final m_2 observeScheduler;
  private final ResponseParser parser;

  public AbstractFileUploader(
    UploadApi api,
    m_2 subscribeScheduler,
    m_2 observeScheduler,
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

  protected abstract n_2 getPresignedUrl(String str);

  @Override
  public n_2 upload(final File file, final String fileTitle) {
    // The setup call runs on subscribeScheduler and its result is handled on observeScheduler; the
    // upload call applies the same pair again.
    return getPresignedUrl(fileTitle)
      .n(subscribeScheduler)
      .i(observeScheduler)
      .f(setupResponse -> uploadFromResponse(file, fileTitle, (w_2) setupResponse));
  }

  private r_2 uploadFromResponse(
    final File file,
    final String fileTitle,
    w_2 setupResponse
  ) {
    return uploadWithSetup(setupResponse, file, fileTitle);
  }

  private n_2 uploadWithSetup(
    w_2 setupResponse,
    final File file,
    final String fileTitle
  ) {
    ResponseParser.ParseResult parsed = parser.parseResponse(setupResponse);
    UploadTarget target = (UploadTarget) parsed.getBody();
    // When the setup response has no body, SETUP_FAILED is returned without attempting an upload.
    if (target != null) {
      return uploadFile(file, fileTitle, target);
    } else {
      return n_2.g(
        new UploadResult(UploadStatus.SETUP_FAILED)
      );
    }
  }

  private n_2 uploadFile(
    final File file,
    final String fileTitle,
    final UploadTarget target
  ) {
    // buildResult reads this flag again, so it must return the same value for the whole upload.
    if (isPresignedUploadEnabled()) {
      parser.getLogger().info("FileUploader", "Using presigned URL to upload file.");
      final String mimeType = mimeTypeOf(fileTitle);
      H_2 fileBody = H_2.f(file, C_2.g(mimeType));
      return api
        .presignedUpload(target.getPresignedUploadUrl(), fileBody)
        .n(subscribeScheduler)
        .i(observeScheduler)
        .h(uploadResponse -> buildResultFromPresigned(target, (w_2) uploadResponse));
    } else {
      parser.getLogger().info("FileUploader", "Using multipart upload to upload file.");
      Map fields = buildMultipartParts(file, fileTitle, target);
      return api
        .multipartUpload(target.getMultipartUrl(), fields)
        .n(subscribeScheduler)
        .i(observeScheduler)
        .h(uploadResponse -> buildMultipartResult(target, (w_2) uploadResponse));
    }
  }

  private UploadResult buildResultFromPresigned(
    UploadTarget target,
    w_2 uploadResponse
  ) {
    return buildResult(uploadResponse, target);
  }

  private UploadResult buildMultipartResult(
    UploadTarget target,
    w_2 uploadResponse
  ) {
    return buildResult(uploadResponse, target);
  }

  private UploadResult buildResult(
    w_2 uploadResponse,
    UploadTarget target
  ) {
    // Presigned uploads succeed when the parser reports no error; multipart uploads succeed when
    // uploadResponse.g() is true.
    if (isPresignedUploadEnabled()) {
      ResponseParser.ParseResult parsed = parser.parseResponse(uploadResponse);
      if (parsed.getError() != null) {
        return new UploadResult(target, UploadStatus.UPLOAD_FAILED);
      } else {
        return new UploadResult(target);
      }
    } else {
      if (!uploadResponse.g()) {
        return new UploadResult(target, UploadStatus.UPLOAD_FAILED);
      } else {
        return new UploadResult(target);
      }
    }
  }

  private Map buildMultipartParts(
    File file,
    final String fileTitle,
    final UploadTarget target
  ) {
    Map headers = target.getHeaders(MULTIPART_FORM_DATA);
    final String mimeType = mimeTypeOf(fileTitle);

    // LinkedHashMap keeps the target headers first, in insertion order, followed by Content-Type,
    // Content-Disposition and file; a target header with one of those keys is replaced.
    Map body = new LinkedHashMap(headers);
    body.put("Content-Type", toMediaType(mimeType));
    body.put("Content-Disposition", toMediaType(contentDisposition(fileTitle)));
    H_2 fileBody = H_2.f(file, C_2.g(mimeType));
    body.put("file", fileBody);
    return body;
  }

  private static H_2 toMediaType(String str) {
    return H_2.g(str, MULTIPART_FORM_DATA);
  }

  private static String contentDisposition(String fileTitle) {
    // For example, "report.pdf" becomes: attachment; filename="report.pdf".
    return "attachment; filename=\"" + fileTitle + "\"";
  }

  private String mimeTypeOf(String fileTitle) {
    String mimeType = null;
    String fileExtension = EmailValidator.getExtension(fileTitle);
    if (fileExtension != null) {
      mimeType = getMimeTypeFromExtension2(fileExtension);
    }
    // A title with no extension, or one with an unknown extension such as "a.xyz", falls back to
    // application/octet-stream.
    if (mimeType == null) {
      mimeType = "application/octet-stream";
    }
    return mimeType;
  }
}
