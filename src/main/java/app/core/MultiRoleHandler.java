/*
 * A single handler class plays many unrelated roles, and the integer kind together with the
 * untyped delegate decides which role an instance plays. Constructors either build a fresh
 * delegate from the kind or store one the caller passes in. Most methods simply cast delegate to
 * the type they need, so a caller must pair each method with an instance whose delegate has that
 * type. The roles are: converting local documents, write batches and targets to and from protos;
 * parsing user maps into proto values while recording field masks and transforms; merging document
 * changes; indexing collection parents; tracking consent sources and measurement sessions;
 * handling deferred deep links; task continuations; and webview initialization callbacks with
 * retries.
 */
package app.core;

import adsutil.AdsLog;
import adsutil.HandleResult;
import adsutil.StringConsumer;

import api.ArrayRemove;
import api.ArrayUnion;
import api.Blob;
import api.DocumentReference;
import api.FieldDelete;
import api.FieldPathSpec;
import api.FieldValue;
import api.GeoPoint;
import api.OperandFieldValue;
import api.ServerTimestamp;
import api.VectorValue;

import auth.Credential;
import auth.CredentialException;

import authimpl.AdditionalInfo;
import authimpl.CredentialHolder;
import authimpl.ParseState;
import authimpl.SignInResultImpl;
import authimpl.TotpSecretImpl;
import authimpl.UserImpl;

import base.Attachable;
import base.HostFragment;
import base.ParseContext;

import cache.LookupCache;

import callback.Callback;

import config.AdsConfig;

import core.ChangeType;
import core.DocumentChange;
import core.ParseMode;
import core.ParsedData;
import core.Query;
import core.QueryTargetDecoder;

import dispatch.TaggedRunnable;

import enums.EnumOps;

import events.EventRunnable;

import geo.LatLng;

import indexing.IndexFieldProto;
import indexing.IndexOrder;
import indexing.IndexProto;

import inject.InstanceProvider;

import loader.Loader;
import loader.LoaderFactory;
import loader.LoaderRegistry;

import local.Interceptor;
import local.Persistence;
import local.QueryPurpose;
import local.TargetData;

import localproto.MaybeDocument;
import localproto.NoDocument;
import localproto.TargetProto;
import localproto.UnknownDocument;
import localproto.WriteBatchProto;

import mapper.ClassMapper;
import mapper.FieldOptions;

import measurement.AppLogger;
import measurement.ConsentSource;
import measurement.ConsentType;
import measurement.EventLogger;
import measurement.EventProcessor;
import measurement.MeasurementApp;
import measurement.MeasurementComponent;
import measurement.NetworkCallback;
import measurement.PackageManagerHelper;
import measurement.PreferenceStore;
import measurement.ServiceHost;
import measurement.SessionTracker;

import model.BasePath;
import model.DatabaseId;
import model.Document;
import model.DocumentKey;
import model.FieldPath;
import model.IndexSegment;
import model.MutableDoc;
import model.ObjectValue;
import model.ResourcePath;
import model.SnapshotVersion;
import model.Values;

import mutation.ArrayRemoveTransform;
import mutation.ArrayUnionTransform;
import mutation.FieldMask;
import mutation.FieldTransform;
import mutation.Mutation;
import mutation.MutationBatch;
import mutation.OperandTransform;
import mutation.ServerTimestampTransform;
import mutation.TransformOperation;

import proto.ArrayValue;
import proto.ArrayValueBuilder;
import proto.Assert;
import proto.DocumentProto;
import proto.DocumentsTarget;
import proto.FieldTransformProto;
import proto.MapValue;
import proto.MapValueBuilder;
import proto.QueryTarget;
import proto.Value;
import proto.ValueBuilder;
import proto.Write;

import recaptcha.RecaptchaCall;

import registry.Registry;

import remote.RemoteSerializer;

import runtime.AdsRuntime;

import signals.SignalGenerator;
import signals.WebViewSetup;

import telemetry.TelemetryClient;
import telemetry.TelemetryService;

import text.StringOps;

import time.Timestamp;

import util.Utils;

import webview.WebViewHolder;

import worker.TaskThread;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.ads.zzbcl;
import com.google.android.gms.internal.ads.zzcex;
import com.google.android.gms.internal.ads.zzcgn;
import com.google.android.gms.internal.ads.zzdsb;
import com.google.android.gms.internal.ads.zzgcd;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.internal.firebase_auth_api.zzahs;
import com.google.android.gms.internal.firebase_auth_api.zzahy;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiRoleHandler
    implements LoaderFactory,
        Attachable,
        Callback,
        zzcgn,
        StringConsumer,
        zzgcd,
        OnCompleteListener,
        RemoteCall,
        NetworkCallback,
        Continuation,
        Interceptor {
  /**
   * Chooses the delegate in the int constructor and picks the branch in then, toString and
   * logEvent; every other method ignores it and relies only on the runtime type of delegate.
   */
  public int kind;
  /**
   * Untyped on purpose of sharing one field across roles; a method called on an instance whose
   * delegate has another type fails at its cast with ClassCastException, or with
   * NullPointerException when delegate is null.
   */
  public Object delegate;

  /**
   * Builds the delegate from the kind: 22 gets an EventProcessor, 2 a Registry, 11 an empty
   * consent map keyed by ConsentType, 24 a TreeMap used by mergeDocumentChange, 26 a HashMap used
   * by addCollectionParent, 28 nothing, and any other value a LookupCache used by build.
   */
  public MultiRoleHandler(int kind) {
    this.kind = kind;
    switch (kind) {
      case 22:
        this.delegate = new EventProcessor(19, 0);
        break;
      case 2:
        this.delegate = new Registry();
        break;
      case 11:
        this.delegate = new EnumMap(ConsentType.class);
        break;
      case 24:
        this.delegate = new TreeMap();
        break;
      case 26:
        this.delegate = new HashMap();
        break;
      // Delegate stays null for this kind, so any method that dereferences it will throw.
      case 28:
        // nothing
        break;
      // Reached by every kind not listed above, including kinds whose methods expect other
      // delegate types; such instances have to be created with the two-argument constructor
      // instead.
      default:
        this.delegate = new LookupCache((Object) null);
        break;
    }
  }

  /**
   * The argument is ignored; the result is the same as constructing with kind 28, leaving delegate
   * null.
   */
  public MultiRoleHandler(Object unused) {
    this(28);
  }

  /**
   * Stores the caller's delegate as is; the caller is responsible for matching it to the kind, for
   * example a CredentialHolder for kind 17, a Uri for 18 or a RecaptchaCall for 19 in then.
   */
  public MultiRoleHandler(Object delegate, int kind) {
    this.kind = kind;
    this.delegate = delegate;
  }

  /**
   * Copies the entries into a fresh EnumMap rather than keeping the argument, so later
   * setConsentSource calls change only this instance's map and not the caller's.
   */
  public MultiRoleHandler(EnumMap map) {
    this.kind = 11;
    this.delegate = new EnumMap(ConsentType.class);
    ((EnumMap) this.delegate).putAll(map);
  }

  /**
   * Rejects a null component before storing it as the delegate for kind 12.
   */
  public MultiRoleHandler(MeasurementComponent component) {
    this.kind = 12;
    Utils.checkNotNull(component);
    this.delegate = component;
  }

  /**
   * Maps each index field, in proto order, to an IndexSegment whose kind is 3 when the value-mode
   * case equals 2, otherwise 1 for ascending order and 2 for anything else; for example fields
   * ordered ascending then descending, neither with mode case 2, give kinds 1 then 2.
   */
  public static ArrayList decodeIndexSegments(IndexProto index) {
    ArrayList list = new ArrayList<>();
    for (IndexFieldProto field : (Iterable<IndexFieldProto>) index.getFieldsList()) {
      FieldPath fieldPath = FieldPath.fromServerFormat(field.getFieldPath());
      int segmentKind = 2;
      // The value-mode check runs first, so a field with mode case 2 becomes kind 3 whatever its
      // order says.
      if (EnumOps.same(field.getValueModeCase(), 2)) {
        segmentKind = 3;
      } else if (field.getOrder().equals(IndexOrder.ASCENDING)) {
        segmentKind = 1;
      }
      list.add(new IndexSegment(fieldPath, segmentKind));
    }
    return list;
  }

  /**
   * Valid only for instances whose delegate is a LookupCache, which the int constructor creates
   * for any kind it does not list.
   */
  @Override
  public final Loader build(LoaderRegistry registry) {
    return new CachedLoader((LookupCache) delegate);
  }

  /**
   * Writes the TelemetryData delegate into a parcel obtained from the service, sends it with code
   * 1, and then completes the task with null; the task is completed only if the send returns
   * without throwing.
   */
  @Override
  public final void accept(Object obj, Object obj2) {
    com.google.android.gms.common.internal.BaseGmsClient client = (TelemetryClient) obj;
    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
    zaa service = (TelemetryService) client.getService();
    TelemetryData data = (TelemetryData) delegate;
    Parcel parcel = service.zaa();
    zac.zac(parcel, data);
    service.zad(1, parcel);
    taskCompletionSource.setResult(null);
  }

  /**
   * Continuation whose behavior depends on kind: 17 reattaches a stored credential, 18 builds a
   * URI, 19 supplies a captcha token and any other kind turns an enrollment response into a secret
   * object.
   */
  @Override
  public final Object then(Task task) {
    Task task2;
    switch (kind) {
      // When the holder has no credential, the incoming task is returned untouched; otherwise both
      // the success and the failure path produce a new task carrying the holder's credential.
      case 17:
        if (((CredentialHolder) delegate).credential != null) {
          if (task.isSuccessful()) {
            SignInResultImpl result = (SignInResultImpl) task.getResult();
            UserImpl user = result.user;
            Credential credential = ((CredentialHolder) this.delegate).credential;
            AdditionalInfo additionalInfo = result.additionalInfo;
            // Builds a new result from the user and additional info of the original result, paired
            // with the credential held in the delegate instead of the one from the result.
            task2 = Tasks.forResult(new SignInResultImpl(user, additionalInfo, credential));
          } else {
            Exception exception = task.getException();
            // Only a CredentialException gets the credential attached; any other exception is
            // passed on as is.
            if (exception instanceof CredentialException) {
              ((CredentialException) exception).credential = ((CredentialHolder) this.delegate).credential;
            }
            task2 = Tasks.forException(exception);
          }
          task = task2;
        }
        return task;

      case 18:
        {
          Uri uri = (Uri) this.delegate;
          Uri.Builder builder = uri.buildUpon();
          if (task.isSuccessful()) {
            StringOps.throwFor(task.getResult());
            throw null;
          }
          // On failure the error is logged and the URI rebuilt from buildUpon with nothing added
          // is returned, so callers get the original URI back.
          Log.e(
              "GenericIdpActivity",
              "Unexpected error getting App Check token: " + task.getException().getMessage());
          return builder.build();
        }

      case 19:
        {
          RecaptchaCall recaptchaCall = (RecaptchaCall) this.delegate;
          String token;
          // A failed token fetch does not fail the call: the error is logged and the fixed
          // placeholder string is passed on in place of a real token.
          if (task.isSuccessful()) {
            token = (String) task.getResult();
          } else {
            Throwable exception = task.getException();
            Utils.checkNotNull(exception);
            Log.e(
                "RecaptchaCallWrapper",
                "Failed to get Recaptcha token, error - "
                    + exception.getMessage()
                    + "\n\n Failing open with a fake token.");
            token = "NO_RECAPTCHA";
          }
          return recaptchaCall.proceedWithToken(token);
        }

      // A successful task must carry the enrollment response subtype; any other response type
      // throws IllegalArgumentException naming the actual class.
      default:
        if (task.isSuccessful()) {
          zzahs response = (zzahs) task.getResult();
          if (!(response instanceof zzahy)) {
            throw new IllegalArgumentException(
                StringOps.concat(
                    "Response should be an instance of StartTotpMfaEnrollmentResponse but was ",
                    response.getClass().getName(),
                    "."));
          }
          zzahy enrollmentResponse = (zzahy) response;
          // The secret key, hashing algorithm and session info are each checked to be non-empty,
          // while the code length, interval and deadline are passed through without checks.
          String sharedSecretKey = enrollmentResponse.zzf();
          Utils.checkNotEmpty(sharedSecretKey);
          String hashingAlgorithm = enrollmentResponse.zze();
          Utils.checkNotEmpty(hashingAlgorithm);
          int codeLength = enrollmentResponse.zzc();
          int codeInterval = enrollmentResponse.zzb();
          long enrollmentDeadline = enrollmentResponse.zzd();
          String sessionInfo = enrollmentResponse.zza();
          Utils.checkNotEmpty(sessionInfo);
          task2 =
              Tasks.forResult(
                  new TotpSecretImpl(
                      sharedSecretKey,
                      hashingAlgorithm,
                      codeLength,
                      codeInterval,
                      enrollmentDeadline,
                      sessionInfo,
                      (FirebaseAuth) this.delegate));
        } else {
          // The original exception is required to be non-null and is rethrown as a failed task
          // rather than wrapped.
          Exception exception = task.getException();
          Utils.checkNotNull(exception);
          task2 = Tasks.forException(exception);
        }
        return task2;
    }
  }

  /**
   * Kind 1 appends the delegate fragment, kind 11 renders the consent map, and every other kind
   * uses the default object string.
   */
  @Override
  public final String toString() {
    switch (kind) {
      case 1:
        return super.toString() + "{fragment=" + (HostFragment) delegate + "}";
      case 11:
        {
          // The leading "1" is followed by one code per ConsentType in enum declaration order, so
          // the string length is always one plus the number of consent types.
          StringBuilder builder = new StringBuilder("1");
          for (ConsentType consentType : ConsentType.values()) {
            ConsentSource source = (ConsentSource) ((EnumMap) delegate).get(consentType);
            if (source == null) {
              // Types with no recorded source are written as UNSET's code, so a map with one entry
              // set to API out of two types yields "1" then API's code then UNSET's code.
              source = ConsentSource.UNSET;
            }
            builder.append(source.code);
          }
          return builder.toString();
        }
      default:
        return super.toString();
    }
  }

  /**
   * Requires a Persistence delegate; the work runs inside a transaction labelled "build overlays"
   * via a TaggedRunnable that points back at this handler.
   */
  @Override
  public final void run() {
    ((Persistence) delegate).runTransaction("build overlays", new TaggedRunnable(this, 18));
  }

  @Override
  public final void handleDeferredDeepLinkResponse(
      String dataOriginString, int type, Throwable throwable, byte[] bytes, Map map) {
    // Treats statuses 200, 204 and 304 with no throwable as success; every other status, or any
    // throwable, goes to the warning branch at the end.
    MeasurementApp app = (MeasurementApp) delegate;
    if ((type == 200 || type == 204 || type == 304) && throwable == null) {
      PackageManagerHelper utils = app.utils;
      PreferenceStore prefs = app.preferences;

      // The checked flag is set before the body is examined, so it stays set even when the body is
      // empty, unparseable or fails validation.
      MeasurementApp.requireComponent(prefs);
      prefs.deferredDeepLinkChecked.set(true);

      AppLogger logger = app.logger;
      // An empty or missing body ends processing with an info log; a 204 response carries no body
      // under HTTP, so it always stops here.
      if (bytes == null || bytes.length == 0) {
        MeasurementApp.requireLogger(logger);
        logger.info.log("Deferred Deep Link response empty.");
        return;
      }
      try {
        JSONObject jsonObj = new JSONObject(new String(bytes));
        // The parameter is reused to hold the deep link from the JSON; a missing key gives an
        // empty string, which is logged and ends processing.
        dataOriginString = jsonObj.optString("deeplink", "");
        if (TextUtils.isEmpty(dataOriginString)) {
          MeasurementApp.requireLogger(logger);
          logger.info.log("Deferred Deep Link is empty.");
          return;
        }
        String gclId = jsonObj.optString("gclid", "");
        String gbraid = jsonObj.optString("gbraid", "");
        String gadSource = jsonObj.optString("gad_source", "");
        // A missing timestamp defaults to 0.0 and is still stored alongside the link.
        double timestamp = jsonObj.optDouble("timestamp", 0.0);
        Bundle bundle = new Bundle();
        MeasurementApp.requireComponent(utils);
        // the deep link is only accepted if some activity can open it
        boolean resolvable = false;
        if (!TextUtils.isEmpty(dataOriginString)) {
          // The link is checked by asking the package manager for activities that handle a VIEW
          // intent on it; no match means the link is rejected.
          List<ResolveInfo> list =
              utils
                  .getContext()
                  .getPackageManager()
                  .queryIntentActivities(
                      new Intent(Intent.ACTION_VIEW, Uri.parse(dataOriginString)), 0);
          // A null result from the query is treated the same as an empty one, leaving resolvable
          // false.
          if (list != null) {
            resolvable = !list.isEmpty();
          }
        }
        // On failed validation nothing is logged as an event and nothing is stored; only a warning
        // with gclid, gbraid and the link is written.
        if (!resolvable) {
          MeasurementApp.requireLogger(logger);
          logger.warn.logArgs(
              "Deferred Deep Link validation failed. gclid, gbraid, deep link",
              gclId,
              gbraid,
              dataOriginString);
          return;
        }
        // gbraid and gad_source are added only when non-empty, while gclid is always added, even
        // as an empty string.
        if (!TextUtils.isEmpty(gbraid)) {
          bundle.putString("gbraid", gbraid);
        }
        if (!TextUtils.isEmpty(gadSource)) {
          bundle.putString("gad_source", gadSource);
        }
        bundle.putString("gclid", gclId);
        bundle.putString("_cis", "ddp");
        // The campaign event is logged before the link is persisted, so it is sent even when the
        // later commit fails.
        app.eventLogger.logEvent("auto", "_cmp", bundle);

        if (!TextUtils.isEmpty(dataOriginString)) {
          try {
            SharedPreferences.Editor editor =
                utils
                    .getContext()
                    .getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE)
                    .edit();
            editor.putString("deeplink", dataOriginString);
            // The double is stored as its raw bit pattern in a long, so a reader must turn it back
            // with Double.longBitsToDouble to get the timestamp value.
            editor.putLong("timestamp", Double.doubleToRawLongBits(timestamp));
            // commit writes synchronously and returns false on failure; in that case the method
            // returns without sending the broadcast.
            if (!editor.commit()) {
              return;
            }
          } catch (RuntimeException e2) {
            // A runtime failure while writing preferences is logged and also stops before the
            // broadcast.
            utils.getLogger().error.logArg("Failed to persist Deferred Deep Link. exception", e2);
            return;
          }
          // The broadcast goes out only after the link has been committed, so receivers can read
          // it from the preferences file.
          utils.getContext().sendBroadcast(new Intent("android.google.analytics.action.DEEPLINK_ACTION"));
        }
      } catch (JSONException e) {
        // Malformed JSON is logged with the exception; nothing is logged as an event or stored.
        MeasurementApp.requireLogger(logger);
        logger.error.logArg("Failed to parse the Deferred Deep Link response. exception", e);
        return;
      }
    } else {
      AppLogger logger = app.logger;
      MeasurementApp.requireLogger(logger);
      // The status code is passed as the first argument so it appears with the exception in the
      // warning.
      logger.warn.logObjects(
          type, "Network Request for Deferred Deep Link failed. response, exception", throwable);
    }
  }

  /**
   * Requires an odd segment count, which a collection path has; the map is keyed by the last
   * segment and holds the set of parent paths seen for that collection id.
   */
  public final boolean addCollectionParent(ResourcePath resourcePath) {
    Assert.check("Expected a collection path.", resourcePath.segments.size() % 2 == 1);
    String collectionId = resourcePath.getLastSegment();
    // For "rooms/r1/messages" the id is "messages" and the parent is "rooms/r1"; a single-segment
    // path such as "rooms" gives an empty parent path.
    ResourcePath parentPath = (ResourcePath) resourcePath.popLast();
    HashSet hashSet = (HashSet) ((HashMap) delegate).get(collectionId);
    if (hashSet == null) {
      hashSet = new HashSet();
      ((HashMap) delegate).put(collectionId, hashSet);
    }
    // Returns true only the first time a given parent is recorded for an id; duplicates leave the
    // set unchanged and return false.
    return hashSet.add(parentPath);
  }

  /**
   * Folds a new change for a document into the one already pending for the same key, keeping at
   * most one entry per key in the sorted map, so iteration is in key order.
   */
  public final void mergeDocumentChange(DocumentChange change) {
    Document document = change.document;
    DocumentKey documentKey = ((MutableDoc) document).key;
    DocumentChange oldChange = (DocumentChange) ((TreeMap) delegate).get(documentKey);
    if (oldChange == null) {
      ((TreeMap) delegate).put(documentKey, change);
      return;
    }
    ChangeType oldType = oldChange.type;
    ChangeType type = change.type;
    // a non-add change on top of a metadata-only change simply replaces it
    if (type == ChangeType.ADDED || oldType != ChangeType.METADATA) {
      // A metadata-only change keeps the older change type but takes the newer document, for
      // example ADDED then METADATA stays ADDED with the latest document.
      if (type == ChangeType.METADATA && oldType != ChangeType.REMOVED) {
        change = new DocumentChange(oldType, document);
      } else {
        if (type == ChangeType.MODIFIED && oldType == ChangeType.MODIFIED) {
          change = new DocumentChange(ChangeType.MODIFIED, document);
        } else if (type == ChangeType.MODIFIED && oldType == ChangeType.ADDED) {
          change = new DocumentChange(ChangeType.ADDED, document);
        } else {
          // An addition followed by a removal cancels out: the entry is dropped and no change
          // remains for that key.
          if (type == ChangeType.REMOVED && oldType == ChangeType.ADDED) {
            ((TreeMap) delegate).remove(documentKey);
            return;
          }
          // A removal after a modification keeps REMOVED with the document from the earlier
          // change, not the new one.
          if (type == ChangeType.REMOVED && oldType == ChangeType.MODIFIED) {
            DocumentChange removed = new DocumentChange(ChangeType.REMOVED, oldChange.document);
            ((TreeMap) delegate).put(documentKey, removed);
            return;
          }
          // Every other pair fails, including ADDED after ADDED, ADDED after METADATA, METADATA
          // after REMOVED and REMOVED after REMOVED; only ADDED after REMOVED continues, and it
          // becomes MODIFIED.
          if (type != ChangeType.ADDED || oldType != ChangeType.REMOVED) {
            Assert.fail("Unsupported combination of changes %s after %s", type, oldType);
            throw null;
          }
          change = new DocumentChange(ChangeType.MODIFIED, document);
        }
      }
    }
    ((TreeMap) delegate).put(documentKey, change);
  }

  /**
   * The input is converted through ClassMapper first, so POJOs are accepted as well as maps, and
   * the parsed result must turn out to be a map value.
   */
  public final ObjectValue parseMapData(Map map, ParseContext parseContext0) {
    if (map.getClass().isArray()) {
      throw new IllegalArgumentException(
          "Invalid data. Data must be a Map<String, Object> or a"
              + " suitable POJO object, but it was an array");
    }
    Value firestoreProtoValue =
        parseValue(ClassMapper.convert(map, FieldOptions.ROOT), parseContext0);
    // 11 is the map value type
    if (firestoreProtoValue.getValueTypeNumber() != 11) {
      throw new IllegalArgumentException(
          "Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: "
              .concat(map.getClass().getName()));
    }
    // Wraps the parsed map; fields whose values were sentinels are absent from it and live only in
    // the context's masks or transforms.
    return new ObjectValue(firestoreProtoValue);
  }

  /**
   * Converts with ClassMapper at root options before parsing, so custom objects reach parseValue
   * as maps and lists.
   */
  public final Value parseInput(Object object, ParseContext parseContext0) {
    return parseValue(ClassMapper.convert(object, FieldOptions.ROOT), parseContext0);
  }

  public final MutableDoc decodeMaybeDocument(MaybeDocument maybeDocument) {
    // Case 0 is a missing document, 1 an existing one and 2 an unknown one; any other case fails
    // the assertion.
    int documentTypeCase = EnumOps.ordinal(maybeDocument.getDocumentTypeCase());
    if (documentTypeCase == 0) {
      NoDocument noDocument = maybeDocument.getNoDocument();
      boolean hasCommittedMutations = maybeDocument.getHasCommittedMutations();
      DocumentKey key = ((RemoteSerializer) delegate).decodeKey(noDocument.getName());
      SnapshotVersion version = RemoteSerializer.decodeVersion(noDocument.getReadTime());
      MutableDoc mutableDoc = MutableDoc.newNoDocument(key, version);
      // Documents that have committed mutations are marked with state 2, which encodeMaybeDocument
      // reads back as the committed flag.
      if (hasCommittedMutations) {
        mutableDoc.documentState = 2;
      }
      return mutableDoc;
    }
    if (documentTypeCase == 1) {
      DocumentProto document = maybeDocument.getDocument();
      boolean hasCommittedMutations2 = maybeDocument.getHasCommittedMutations();
      DocumentKey key2 = ((RemoteSerializer) delegate).decodeKey(document.getName());
      SnapshotVersion version2 = RemoteSerializer.decodeVersion(document.getUpdateTime());
      ObjectValue data = ObjectValue.fromMap(document.getFieldsMap());
      MutableDoc mutableDoc2 = new MutableDoc(key2);
      // Found documents take their version from the update time, while missing documents take it
      // from the read time.
      mutableDoc2.convertToFoundDocument(version2, data);
      if (hasCommittedMutations2) {
        mutableDoc2.documentState = 2;
      }
      return mutableDoc2;
    }
    if (documentTypeCase != 2) {
      Assert.fail("Unknown MaybeDocument %s", maybeDocument);
      throw null;
    }
    UnknownDocument unknownDocument = maybeDocument.getUnknownDocument();
    DocumentKey key3 = ((RemoteSerializer) delegate).decodeKey(unknownDocument.getName());
    SnapshotVersion version3 = RemoteSerializer.decodeVersion(unknownDocument.getVersion());
    MutableDoc mutableDoc3 = new MutableDoc(key3);
    // Unknown documents get type 4, empty data and state 2 without reading a committed flag, since
    // that state is assumed for them.
    mutableDoc3.version = version3;
    mutableDoc3.documentType = 4;
    mutableDoc3.data = new ObjectValue();
    mutableDoc3.documentState = 2;
    return mutableDoc3;
  }

  /**
   * Decodes base writes one for one, then rebuilds the main writes, merging any separate transform
   * write into the update write before it.
   */
  public final MutationBatch decodeWriteBatch(WriteBatchProto writeBatch) {
    int batchId = writeBatch.getBatchId();
    com.google.protobuf.Timestamp localWriteTime = writeBatch.getLocalWriteTime();
    Timestamp timestamp = new Timestamp(localWriteTime.getSeconds(), localWriteTime.getNanos());
    int baseWritesCount = writeBatch.getBaseWritesCount();
    ArrayList baseMutations = new ArrayList(baseWritesCount);
    for (int i = 0; i < baseWritesCount; i++) {
      baseMutations.add(((RemoteSerializer) delegate).decodeMutation(writeBatch.getBaseWrites(i)));
    }
    ArrayList mutations = new ArrayList(writeBatch.getWritesCount());
    for (int i2 = 0; i2 < writeBatch.getWritesCount(); i2++) {
      Write write = writeBatch.getWrites(i2);
      // For writes [set A, transform A, delete B] the set and transform become one mutation and
      // the delete another, giving two mutations.
      int next = i2 + 1;
      // a transform write following a patch or set is folded into it
      if (next < writeBatch.getWritesCount() && writeBatch.getWrites(next).hasTransform()) {
        // A transform write must follow an update write; the assertion checks the current write,
        // which is the one the transforms get folded into.
        Assert.check(
            "TransformMutation should be preceded by a patch or set mutation",
            writeBatch.getWrites(i2).hasUpdate());
        GeneratedMessageLite.Builder builder = Write.newBuilder(write);
        for (FieldTransformProto fieldTransform :
            (Iterable<FieldTransformProto>)
                writeBatch.getWrites(next).getTransform().getFieldTransformsList()) {
          builder.copyOnWrite();
          Write.addUpdateTransform((Write) builder.instance, fieldTransform);
        }
        mutations.add(((RemoteSerializer) delegate).decodeMutation((Write) builder.build()));
        // Skipping to the transform's index makes the loop increment step past it, so the
        // transform is never decoded on its own.
        i2 = next;
      } else {
        mutations.add(((RemoteSerializer) delegate).decodeMutation(write));
      }
    }
    return new MutationBatch(batchId, timestamp, baseMutations, mutations);
  }

  /**
   * Reads the shared version, token and sequence fields first, then decodes the target either as a
   * structured query or as a single-document lookup.
   */
  public final TargetData decodeQueryTarget(TargetProto targetProto) {
    QueryTargetDecoder queryTarget;
    int targetId = targetProto.getTargetId();
    SnapshotVersion snapshotVersion = RemoteSerializer.decodeVersion(targetProto.getSnapshotVersion());
    SnapshotVersion lastLimboFreeSnapshotVersion =
        RemoteSerializer.decodeVersion(targetProto.getLastLimboFreeSnapshotVersion());
    ByteString resumeToken = targetProto.getResumeToken();
    long sequenceNumber = targetProto.getLastListenSequenceNumber();
    int targetTypeCase = targetProto.getTargetTypeCase().ordinal();
    if (targetTypeCase == 0) {
      QueryTarget query = targetProto.getQuery();
      queryTarget = RemoteSerializer.decodeQueryTarget(query.getParent(), query.getStructuredQuery());
    } else {
      if (targetTypeCase != 1) {
        Assert.fail("Unknown targetType %d", targetProto.getTargetTypeCase());
        throw null;
      }
      DocumentsTarget documentsTarget = targetProto.getDocuments();
      int count = documentsTarget.getDocumentsCount();
      // Exactly one document name is accepted; zero or several fail the assertion with the count.
      Assert.check("DocumentsTarget contained other than 1 document %d", count == 1, count);
      ResourcePath resourcePath = ResourcePath.fromString(documentsTarget.getDocument());
      Assert.check(
          "Tried to deserialize invalid key %s",
          RemoteSerializer.isValidResourceName(resourcePath),
          resourcePath);
      // A name with exactly four segments maps to the empty path; longer names have their local
      // document path extracted.
      ResourcePath resourcePath2 =
          resourcePath.segments.size() == 4
              ? ResourcePath.EMPTY
              : RemoteSerializer.extractLocalPath(resourcePath);
      queryTarget = new Query(resourcePath2, null).toTarget();
    }
    // The purpose is always LISTEN, matching encodeQueryTarget, which refuses to store any other
    // purpose.
    return new TargetData(
        queryTarget,
        targetId,
        sequenceNumber,
        QueryPurpose.LISTEN,
        snapshotVersion,
        lastLimboFreeSnapshotVersion,
        resumeToken,
        null);
  }

  /**
   * Mirrors decodeMaybeDocument: missing, found and unknown documents each go into their own case,
   * then the committed flag is taken from state 2.
   */
  public final MaybeDocument encodeMaybeDocument(Document document) {
    GeneratedMessageLite.Builder d_ = MaybeDocument.newBuilder();
    MutableDoc mutableDoc = (MutableDoc) document;
    boolean isNoDocument = mutableDoc.isNoDocument();
    DocumentKey key2 = mutableDoc.key;
    if (isNoDocument) {
      GeneratedMessageLite.Builder d_2 = NoDocument.newBuilder();
      String name = ((RemoteSerializer) delegate).encodeKey(key2);
      // Each copyOnWrite before touching the builder's instance keeps a message already built from
      // being changed by later setter calls.
      d_2.copyOnWrite();
      NoDocument.setName((NoDocument) d_2.instance, name);
      Timestamp version = mutableDoc.version.timestamp;
      com.google.protobuf.Timestamp encodedVersion = RemoteSerializer.encodeTimestamp(version);
      d_2.copyOnWrite();
      NoDocument.setReadTime((NoDocument) d_2.instance, encodedVersion);
      NoDocument noDocument = (NoDocument) d_2.build();
      d_.copyOnWrite();
      MaybeDocument.setNoDocument((MaybeDocument) d_.instance, noDocument);
    } else if (mutableDoc.isFoundDocument()) {
      GeneratedMessageLite.Builder d_2 = DocumentProto.newBuilder();
      String name2 = ((RemoteSerializer) delegate).encodeKey(key2);
      d_2.copyOnWrite();
      DocumentProto.setName((DocumentProto) d_2.instance, name2);
      Map fields = mutableDoc.data.getProto().getMapValue().getFieldsMap();
      d_2.copyOnWrite();
      DocumentProto.mutableFields((DocumentProto) d_2.instance).putAll(fields);
      Timestamp version2 = mutableDoc.version.timestamp;
      com.google.protobuf.Timestamp encodedVersion2 = RemoteSerializer.encodeTimestamp(version2);
      d_2.copyOnWrite();
      DocumentProto.setUpdateTime((DocumentProto) d_2.instance, encodedVersion2);
      DocumentProto documentProto = (DocumentProto) d_2.build();
      d_.copyOnWrite();
      MaybeDocument.setDocument((MaybeDocument) d_.instance, documentProto);
    } else {
      // A document that is neither missing, found nor of type 4 cannot be stored and fails the
      // assertion.
      if (!EnumOps.same(mutableDoc.documentType, 4)) {
        Assert.fail("Cannot encode invalid document %s", mutableDoc);
        throw null;
      }
      GeneratedMessageLite.Builder d_2 = UnknownDocument.newBuilder();
      String name3 = ((RemoteSerializer) delegate).encodeKey(key2);
      d_2.copyOnWrite();
      UnknownDocument.setName((UnknownDocument) d_2.instance, name3);
      Timestamp version3 = mutableDoc.version.timestamp;
      com.google.protobuf.Timestamp encodedVersion3 = RemoteSerializer.encodeTimestamp(version3);
      d_2.copyOnWrite();
      UnknownDocument.setVersion((UnknownDocument) d_2.instance, encodedVersion3);
      UnknownDocument unknownDocument = (UnknownDocument) d_2.build();
      d_.copyOnWrite();
      MaybeDocument.setUnknownDocument((MaybeDocument) d_.instance, unknownDocument);
    }
    boolean hasCommittedMutations = EnumOps.same(mutableDoc.documentState, 2);
    d_.copyOnWrite();
    MaybeDocument.setHasCommittedMutations((MaybeDocument) d_.instance, hasCommittedMutations);
    return (MaybeDocument) d_.build();
  }

  /**
   * Writes the batch id and local write time, then encodes base mutations and mutations into two
   * separate lists in their original order, which decodeWriteBatch reads back by index.
   */
  public final WriteBatchProto encodeMutationBatch(MutationBatch mutationBatch) {
    GeneratedMessageLite.Builder d_ = WriteBatchProto.newBuilder();
    d_.copyOnWrite();
    WriteBatchProto.setBatchId((WriteBatchProto) d_.instance, mutationBatch.batchId);
    com.google.protobuf.Timestamp localWriteTime =
        RemoteSerializer.encodeTimestamp(mutationBatch.localWriteTime);
    d_.copyOnWrite();
    WriteBatchProto.setLocalWriteTime((WriteBatchProto) d_.instance, localWriteTime);
    for (Mutation mutation : mutationBatch.baseMutations) {
      Write write = ((RemoteSerializer) delegate).encodeMutation(mutation);
      d_.copyOnWrite();
      WriteBatchProto.addBaseWrites((WriteBatchProto) d_.instance, write);
    }
    for (Mutation mutation : mutationBatch.mutations) {
      Write write = ((RemoteSerializer) delegate).encodeMutation(mutation);
      d_.copyOnWrite();
      WriteBatchProto.addWrites((WriteBatchProto) d_.instance, write);
    }
    return (WriteBatchProto) d_.build();
  }

  public final TargetProto encodeQueryTarget(TargetData targetData) {
    QueryPurpose queryPurpose = QueryPurpose.LISTEN;
    // Only LISTEN targets may be stored; any other purpose fails the assertion before anything is
    // encoded.
    Assert.check(
        "Only queries with purpose %s may be stored, got %s",
        queryPurpose.equals(targetData.purpose),
        queryPurpose,
        targetData.purpose);
    GeneratedMessageLite.Builder d_ = TargetProto.newBuilder();
    d_.copyOnWrite();
    TargetProto.setTargetId((TargetProto) d_.instance, targetData.targetId);
    d_.copyOnWrite();
    TargetProto.setLastListenSequenceNumber((TargetProto) d_.instance, targetData.sequenceNumber);
    com.google.protobuf.Timestamp lastLimboFree =
        RemoteSerializer.encodeTimestamp(targetData.lastLimboFreeSnapshotVersion.timestamp);
    d_.copyOnWrite();
    TargetProto.setLastLimboFreeSnapshotVersion((TargetProto) d_.instance, lastLimboFree);
    com.google.protobuf.Timestamp snapshotVersion =
        RemoteSerializer.encodeTimestamp(targetData.snapshotVersion.timestamp);
    d_.copyOnWrite();
    TargetProto.setSnapshotVersion((TargetProto) d_.instance, snapshotVersion);
    d_.copyOnWrite();
    TargetProto.setResumeToken((TargetProto) d_.instance, targetData.resumeToken);
    QueryTargetDecoder queryTarget = targetData.target;
    // A document query is stored as a one-name documents target, which decodeQueryTarget requires
    // to hold exactly one document; other queries are stored as structured query targets.
    if (queryTarget.isDocumentQuery()) {
      RemoteSerializer serializer = (RemoteSerializer) delegate;
      GeneratedMessageLite.Builder d_2 = DocumentsTarget.newBuilder();
      String resourceName = RemoteSerializer.encodeResourceName(serializer.databaseId, queryTarget.path);
      d_2.copyOnWrite();
      DocumentsTarget.addDocument((DocumentsTarget) d_2.instance, resourceName);
      DocumentsTarget documentsTarget = (DocumentsTarget) d_2.build();
      d_.copyOnWrite();
      TargetProto.setDocuments((TargetProto) d_.instance, documentsTarget);
    } else {
      QueryTarget query = ((RemoteSerializer) delegate).encodeQueryTarget(queryTarget);
      d_.copyOnWrite();
      TargetProto.setQuery((TargetProto) d_.instance, query);
    }
    return (TargetProto) d_.build();
  }

  /** Parses each element of the given list as a function argument. */
  public final ArrayList parseArguments(List list) {
    // One ParseState is shared by all elements, and each element gets a context with no path
    // marked as an array element, so a sentinel such as a server timestamp throws instead of being
    // recorded.
    ParseState parseState = new ParseState(ParseMode.Argument);
    ArrayList arrayList = new ArrayList(list.size());
    for (int i = 0; i < list.size(); i++) {
      ParseContext rootContext = parseState.rootContext();
      ParseContext parseContext =
          new ParseContext((ParseState) rootContext.accumulator, (FieldPath) null, true);
      arrayList.add(parseInput(list.get(i), parseContext));
    }
    return arrayList;
  }

  /**
   * Converts a user value into its proto form, recording field masks and transforms in the
   * given context. Returns null for sentinel field values.
   */
  public final Value parseValue(Object object, ParseContext parseContext0) {
    if (object instanceof Map) {
      Map map = (Map) object;
      ValueBuilder d_;
      // An empty map at a non-root path adds its own path to the mask so the empty map itself is
      // written; at the root nothing is masked.
      if (map.isEmpty()) {
        BasePath path = (FieldPath) parseContext0.path;
        if (path != null && !path.isEmpty()) {
          parseContext0.addToFieldMask((FieldPath) parseContext0.path);
        }
        d_ = Value.newBuilder();
        d_.setMapValue(MapValue.getDefaultInstance());
      } else {
        MapValueBuilder mapValueBuilder = MapValue.newBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
          // Keys must be strings; any other key type throws an error naming that key.
          if (!(entry.getKey() instanceof String)) {
            throw parseContext0.createError(
                String.format("Non-String Map key (%s) is not allowed", entry.getKey()));
          }
          String key = (String) entry.getKey();
          Object value = entry.getValue();
          BasePath parentPath = (FieldPath) parseContext0.path;
          // Inside arrays the parent path is null, so children also have no path and record no
          // masks.
          FieldPath fieldPath = parentPath == null ? null : (FieldPath) parentPath.append(key);
          ParseContext childContext =
              new ParseContext((ParseState) parseContext0.accumulator, fieldPath, false);
          childContext.validatePathSegment(key);
          Value firestoreProtoValue = parseValue(value, childContext);
          // A null result means the value was a sentinel, so the key is left out of the map; its
          // effect lives in the recorded mask or transform instead.
          if (firestoreProtoValue != null) {
            mapValueBuilder.putField(firestoreProtoValue, key);
          }
        }
        d_ = Value.newBuilder();
        d_.setMapValueFrom(mapValueBuilder);
      }
      return (Value) d_.build();
    } else if (object instanceof FieldValue) {
      FieldValue fieldValue = (FieldValue) object;
      // Sentinel values are accepted only in write modes and never inside arrays, where the path
      // is null.
      if (!parseContext0.isWrite()) {
        throw parseContext0.createError(
            fieldValue.methodName().concat("() can only be used with set() and update()"));
      }
      FieldPath fieldPath = (FieldPath) parseContext0.path;
      if (fieldPath == null) {
        throw parseContext0.createError(
            fieldValue.methodName().concat("() is not currently supported inside arrays"));
      }
      if (fieldValue instanceof FieldDelete) {
        ParseState parseState = (ParseState) parseContext0.accumulator;
        // Delete is honored only in merge-set mode, where adding the path to the mask with no
        // value removes the field; update mode handles top-level deletes in parseUpdateData, so a
        // delete reaching here there must be nested.
        if (parseState.mode != ParseMode.MergeSet) {
          if (parseState.mode == ParseMode.Update) {
            Assert.check(
                "FieldValue.delete() at the top level should have already been handled.",
                fieldPath.segments.size() > 0);
            throw parseContext0.createError(
                "FieldValue.delete() can only appear at the top level of your update data");
          }
          throw parseContext0.createError(
              "FieldValue.delete() can only be used with update() and set() with"
                  + " SetOptions.merge()");
        }
        parseContext0.addToFieldMask(fieldPath);
      } else if (fieldValue instanceof ServerTimestamp) {
        parseContext0.addToFieldTransforms(fieldPath, ServerTimestampTransform.INSTANCE);
      } else {
        TransformOperation transformOperation;
        if (fieldValue instanceof ArrayUnion) {
          // Union and remove elements are parsed as function arguments through parseArguments, so
          // they may not contain sentinels or nested arrays.
          ArrayList list = parseArguments(((ArrayUnion) fieldValue).elements);
          transformOperation = new ArrayUnionTransform(list);
        } else if (fieldValue instanceof ArrayRemove) {
          ArrayList list = parseArguments(((ArrayRemove) fieldValue).elements);
          transformOperation = new ArrayRemoveTransform(list);
        } else {
          if (!(fieldValue instanceof OperandFieldValue)) {
            Assert.fail(
                "Unknown FieldValue type: %s",
                fieldValue == null ? "null" : fieldValue.getClass().getName());
            throw null;
          }
          // The operand is parsed with its own ParseState in argument mode, so its masks and
          // transforms never reach this context.
          Value operand = parseUnchecked(((OperandFieldValue) fieldValue).operand, false);
          transformOperation = new OperandTransform(operand);
        }
        parseContext0.addToFieldTransforms((FieldPath) parseContext0.path, transformOperation);
      }
      // Every sentinel returns null so the caller omits the field from the data.
      return null;
    }

    // Each non-sentinel value at a known path adds that path to the mask; maps with entries
    // returned earlier, so only leaves, lists and empty maps are masked, not the maps containing
    // them.
    FieldPath fieldPath3 = (FieldPath) parseContext0.path;
    if (fieldPath3 != null) {
      parseContext0.addToFieldMask(fieldPath3);
    }
    if (object instanceof List) {
      // A list that is itself an array element is rejected unless the state is in ArrayArgument
      // mode, which parseUnchecked selects when its flag is true.
      if (parseContext0.arrayElement
          && parseContext0.accumulator.mode != ParseMode.ArrayArgument) {
        throw parseContext0.createError("Nested arrays are not supported");
      }
      List list = (List) object;
      ArrayValueBuilder arrayValueBuilder = ArrayValue.newBuilder();
      for (Object obj : list) {
        ParseContext parseContext =
            new ParseContext((ParseState) parseContext0.accumulator, (FieldPath) null, true);
        Value firestoreProtoValue = parseValue(obj, parseContext);
        if (firestoreProtoValue == null) {
          ValueBuilder nullBuilder = Value.newBuilder();
          nullBuilder.copyOnWrite();
          Value.setNullValue((Value) nullBuilder.instance);
          firestoreProtoValue = (Value) nullBuilder.build();
        }
        arrayValueBuilder.copyOnWrite();
        ArrayValue.addValue((ArrayValue) arrayValueBuilder.instance, firestoreProtoValue);
      }
      ValueBuilder d_3 = Value.newBuilder();
      d_3.setArrayValue(arrayValueBuilder);
      return (Value) d_3.build();
    } else if (object == null) {
      ValueBuilder d_5 = Value.newBuilder();
      d_5.copyOnWrite();
      Value.setNullValue((Value) d_5.instance);
      return (Value) d_5.build();
    } else if (object instanceof Integer) {
      ValueBuilder d_6 = Value.newBuilder();
      d_6.setIntegerValue(((Integer) object).intValue());
      return (Value) d_6.build();
    } else if (object instanceof Long) {
      ValueBuilder d_7 = Value.newBuilder();
      d_7.setIntegerValue(((Long) object).longValue());
      return (Value) d_7.build();
    } else if (object instanceof Float) {
      ValueBuilder d_8 = Value.newBuilder();
      d_8.setDoubleValue(((Float) object).doubleValue());
      return (Value) d_8.build();
    } else if (object instanceof Double) {
      ValueBuilder d_9 = Value.newBuilder();
      d_9.setDoubleValue((Double) object);
      return (Value) d_9.build();
    } else if (object instanceof Boolean) {
      ValueBuilder d_10 = Value.newBuilder();
      d_10.copyOnWrite();
      Value.setBooleanValue((Value) d_10.instance, (Boolean) object);
      return (Value) d_10.build();
    } else if (object instanceof String) {
      ValueBuilder d_11 = Value.newBuilder();
      d_11.setStringValue((String) object);
      return (Value) d_11.build();
    } else if (object instanceof Date) {
      // Dates are converted to Timestamp and then truncated to microseconds like other timestamps.
      return timestampToProto(new Timestamp((Date) object));
    } else if (object instanceof Timestamp) {
      return timestampToProto((Timestamp) object);
    } else if (object instanceof GeoPoint) {
      GeoPoint geoPoint = (GeoPoint) object;
      ValueBuilder d_13 = Value.newBuilder();
      GeneratedMessageLite.Builder d_14 = LatLng.newBuilder();
      d_14.copyOnWrite();
      LatLng.setLatitude((LatLng) d_14.instance, geoPoint.latitude);
      d_14.copyOnWrite();
      LatLng.setLongitude((LatLng) d_14.instance, geoPoint.longitude);
      d_13.copyOnWrite();
      Value.setGeoPointValue((Value) d_13.instance, (LatLng) d_14.build());
      return (Value) d_13.build();
    } else if (object instanceof Blob) {
      ValueBuilder d_15 = Value.newBuilder();
      Blob blob = (Blob) object;
      d_15.copyOnWrite();
      Value.setBytesValue((Value) d_15.instance, blob.bytes);
      return (Value) d_15.build();
    } else if (object instanceof DocumentReference) {
      DocumentReference documentReference = (DocumentReference) object;
      FirebaseFirestore firestore = documentReference.firestore;
      // A reference bound to a different database throws with both project/database pairs; a
      // reference with no firestore instance skips the check.
      if (firestore != null) {
        DatabaseId expectedId = (DatabaseId) this.delegate;
        DatabaseId databaseId = firestore.databaseId;
        if (!databaseId.equals(expectedId)) {
          DatabaseId databaseId2 = (DatabaseId) this.delegate;
          String projectId = databaseId2.projectId;
          throw parseContext0.createError(
              "Document reference is for database "
                  + databaseId.projectId
                  + "/"
                  + databaseId.database
                  + " but should be for database "
                  + projectId
                  + "/"
                  + databaseId2.database);
        }
      }
      ValueBuilder d_18 = Value.newBuilder();
      DatabaseId databaseId3 = (DatabaseId) this.delegate;
      // The name is built from this handler's database id, for example project "p", database "d"
      // and path "rooms/r1" give "projects/p/databases/d/documents/rooms/r1".
      String refPath =
          "projects/"
              + databaseId3.projectId
              + "/databases/"
              + databaseId3.database
              + "/documents/"
              + documentReference.getPath();
      d_18.copyOnWrite();
      Value.setReferenceValue((Value) d_18.instance, refPath);
      return (Value) d_18.build();
    } else if (object instanceof VectorValue) {
      VectorValue vector = (VectorValue) object;
      MapValueBuilder mapValueBuilder = MapValue.newBuilder();
      // A vector becomes a map with a type marker under "__type__" and its doubles under "value",
      // parsed in the same context so the vector's path is masked.
      mapValueBuilder.putField(Values.VECTOR_TYPE_VALUE, "__type__");
      double[] values = vector.values;
      ArrayList arrayList = new ArrayList(values.length);
      for (int i2 = 0; i2 < values.length; i2++) {
        arrayList.add(i2, Double.valueOf(values[i2]));
      }
      mapValueBuilder.putField(parseValue(arrayList, parseContext0), "value");
      ValueBuilder d_17 = Value.newBuilder();
      d_17.setMapValueFrom(mapValueBuilder);
      return (Value) d_17.build();
    } else if (!object.getClass().isArray()) {
      throw parseContext0.createError("Unsupported type: ".concat(object.getClass().getName()));
    } else {
      throw parseContext0.createError("Arrays are not supported; use a List instead");
    }
  }

  /**
   * Parses the whole map in merge mode; with a mask, every mask field has to cover some written or
   * transformed path, and only transforms under a mask field are kept.
   */
  public final ParsedData parseMergeSet(Map map, FieldMask fieldMask) {
    ParseState parseState = new ParseState(ParseMode.MergeSet);
    ParseContext rootContext = parseState.rootContext();
    ObjectValue objectValue = parseMapData(map, rootContext);
    if (fieldMask != null) {
      Set fieldPaths = fieldMask.fields;
      // every masked field must occur in the data or in a transform
      outer:
      for (FieldPath fieldPath : (Set<FieldPath>) fieldPaths) {
        // For mask {a} and data {a: {b: 1}, c: 2} the written paths are a.b and c; a covers a.b,
        // so the check passes and the returned mask stays {a}.
        for (FieldPath maskedPath : (Set<FieldPath>) parseState.maskedPaths) {
          if (fieldPath.isPrefixOf(maskedPath)) {
            continue outer;
          }
        }
        for (FieldTransform transform : (ArrayList<FieldTransform>) parseState.fieldTransforms) {
          if (fieldPath.isPrefixOf(transform.fieldPath)) {
            continue outer;
          }
        }
        // A mask field that matches neither data nor transforms throws, for example mask {z} with
        // data {a: 1}.
        throw new IllegalArgumentException(
            "Field '" + fieldPath.canonicalString() + "' is specified in your field mask but not in your input data.");
      }
      ArrayList arrayList = new ArrayList();
      for (FieldTransform transform2 : (ArrayList<FieldTransform>) parseState.fieldTransforms) {
        FieldPath transformPath = transform2.fieldPath;
        for (FieldPath fieldPath : (Set<FieldPath>) fieldPaths) {
          if (fieldPath.isPrefixOf(transformPath)) {
            arrayList.add(transform2);
            break;
          }
        }
      }
      List unmodifiableList = Collections.unmodifiableList(arrayList);
      return new ParsedData(objectValue, fieldMask, unmodifiableList, 0);
    }
    // Without a mask the written leaf paths become the mask, so only fields present in the input
    // are changed.
    FieldMask maskedFields = new FieldMask((Set) parseState.maskedPaths);
    List unmodifiableList2 = Collections.unmodifiableList((ArrayList) parseState.fieldTransforms);
    return new ParsedData(objectValue, maskedFields, unmodifiableList2, 0);
  }

  /**
   * Counts the latch down on success and failure alike, so a waiter is released however the task
   * ends.
   */
  @Override
  public final void onComplete(Task task) {
    ((CountDownLatch) delegate).countDown();
  }

  @Override
  public final Object getAppPackageName() {
    // The context comes from the provider each time; a null package name throws with the
    // provider-method message instead of returning null.
    Context context = (Context) ((InstanceProvider) delegate).get();
    String packageName = context.getPackageName();
    if (packageName == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return packageName;
  }

  /**
   * Set mode records no mask, so the parsed data replaces the whole document, and the transforms
   * found during parsing are kept.
   */
  public final ParsedData parseSetData(Map map) {
    ParseState parseState = new ParseState(ParseMode.Set);
    ParseContext rootContext = parseState.rootContext();
    ObjectValue objectValue = parseMapData(map, rootContext);
    return new ParsedData(
        objectValue, null, Collections.unmodifiableList((ArrayList) parseState.fieldTransforms), 0);
  }

  /**
   * Each key is parsed into a field path and handled at that path; for {"x": 1, "y": delete} the
   * data holds x=1 and the mask holds x and y.
   */
  public final ParsedData parseUpdateData(Map map) {
    ParseState parseState = new ParseState(ParseMode.Update);
    ParseContext rootContext = parseState.rootContext();
    ObjectValue objectValue = new ObjectValue();
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
      FieldPathSpec fieldPathSpec = FieldPathSpec.parse((String) entry.getKey());
      Object value = entry.getValue();
      FieldPath fieldPath = fieldPathSpec.path;
      if (value instanceof FieldDelete) {
        // A delete adds only the path, leaving the field out of the data, so applying the mask
        // removes it.
        rootContext.addToFieldMask(fieldPath);
      } else {
        Value firestoreProtoValue = parseInput(value, rootContext.childContext(fieldPath));
        // Sentinels such as server timestamps return null and are not added here; their transforms
        // were already recorded in the shared state.
        if (firestoreProtoValue != null) {
          rootContext.addToFieldMask(fieldPath);
          objectValue.set(fieldPath, firestoreProtoValue);
        }
      }
    }
    FieldMask fieldMask = new FieldMask((Set) parseState.maskedPaths);
    List unmodifiableList = Collections.unmodifiableList((ArrayList) parseState.fieldTransforms);
    return new ParsedData(objectValue, fieldMask, unmodifiableList, 1);
  }

  /**
   * The flag picks ArrayArgument mode, which allows nested lists, over plain Argument mode; the
   * result must be non-null and the parse must have produced no transforms.
   */
  public final Value parseUnchecked(Object object, boolean z) {
    ParseState parseState = new ParseState(z ? ParseMode.ArrayArgument : ParseMode.Argument);
    Value firestoreProtoValue = parseInput(object, parseState.rootContext());
    Assert.check("Parsed data should not be null.", firestoreProtoValue != null);
    Assert.check(
        "Field transforms should have been disallowed.",
        ((ArrayList) parseState.fieldTransforms).isEmpty());
    return firestoreProtoValue;
  }

  /**
   * Runs on the worker thread and does nothing when the app is disabled; the session id is the
   * start time in whole seconds, so 5,250 ms gives 5.
   */
  public final void startSession(long time) {
    ((SessionTracker) delegate).checkOnWorkerThread();
    if (!((SessionTracker) delegate).app.isEnabled()) {
      return;
    }
    ((SessionTracker) delegate).preferences().lastActiveTime.set(time);
    long elapsedRealtime = SystemClock.elapsedRealtime();
    ((SessionTracker) delegate).getLogger().debug.logArg("Session started, time", elapsedRealtime);
    long sessionId = time / 1000L;
    ((SessionTracker) delegate).eventLogger().setUserProperty("auto", "_sid", Long.valueOf(sessionId), time);
    ((SessionTracker) delegate).preferences().sessionId.set(sessionId);
    ((SessionTracker) delegate).preferences().newSessionPending.set(false);
    Bundle bundle = new Bundle();
    bundle.putLong("_sid", sessionId);
    ((SessionTracker) delegate).eventLogger().logEventAt("auto", "_s", bundle, time);
    String ffrValue = ((SessionTracker) delegate).preferences().ffrValue.get();
    // The extra session event is logged only when a non-empty stored value exists, and it uses the
    // same time as the start event.
    if (!TextUtils.isEmpty(ffrValue)) {
      Bundle bundle2 = new Bundle();
      bundle2.putString("_ffr", ffrValue);
      ((SessionTracker) delegate).eventLogger().logEventAt("auto", "_ssr", bundle2, time);
    }
  }

  public final void checkForegroundSession() {
    ((SessionTracker) delegate).checkOnWorkerThread();
    PreferenceStore prefs = ((SessionTracker) delegate).preferences();
    // Nothing happens unless the session has expired; then a new session is marked pending and
    // started at once only if the process is in the foreground.
    if (prefs.isSessionExpired(System.currentTimeMillis())) {
      ((SessionTracker) delegate).preferences().newSessionPending.set(true);
      ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
      ActivityManager.getMyMemoryState(info);
      // A background process leaves the pending flag set, so the next updateSession call starts
      // the session.
      if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        ((SessionTracker) delegate).getLogger().debug.log("Detected application was in foreground");
        startSession(System.currentTimeMillis());
      }
    }
  }

  public final void updateSession(long time, boolean z) {
    ((SessionTracker) delegate).checkOnWorkerThread();
    ((SessionTracker) delegate).checkInitialized();
    // The expiry check runs before lastActiveTime is overwritten, so it measures the gap since the
    // previous activity; swapping the two steps would hide every expiry.
    if (((SessionTracker) delegate).preferences().isSessionExpired(time)) {
      ((SessionTracker) delegate).preferences().newSessionPending.set(true);
      ((SessionTracker) delegate).sessionManager().onSessionExpired();
    }
    ((SessionTracker) delegate).preferences().lastActiveTime.set(time);
    // Starts a session when expiry was just detected or when one was left pending earlier, for
    // example by checkForegroundSession in the background.
    if (((SessionTracker) delegate).preferences().newSessionPending.get()) {
      startSession(time);
    }
  }

  public final void logEvent(String appId, String name, Bundle bundle) {
    switch (kind) {
      case 14:
        {
          // Kind 14 only accepts an empty app id and logs right away with the current time; a
          // non-empty id throws.
          if (!TextUtils.isEmpty(appId)) {
            throw new IllegalStateException("Unexpected call on client side");
          }
          EventLogger eventLogger = (EventLogger) this.delegate;
          eventLogger.logEventInternal("auto", name, bundle, true, true, System.currentTimeMillis());
          return;
        }
      default:
        // Other kinds need an app id: an empty one is logged as an error and dropped, and a
        // non-empty one is posted to the scheduler to run later.
        if (TextUtils.isEmpty(appId)) {
          MeasurementApp app = ((ServiceHost) this.delegate).app;
          if (app != null) {
            AppLogger logger = app.logger;
            MeasurementApp.requireLogger(logger);
            logger.error.logArg("AppId not known when logging event", name);
          }
        } else {
          ((ServiceHost) this.delegate)
              .getScheduler()
              .post(new EventRunnable(this, appId, name, bundle, 18));
        }
        return;
    }
  }

  public final void setConsentSourceFromPriority(ConsentType consentType, int priority) {
    ConsentSource source = ConsentSource.UNSET;
    // Unlisted priorities map to UNSET; both -20 and 0 map to API, so the source alone cannot tell
    // them apart.
    switch (priority) {
      case -30:
        source = ConsentSource.TCF;
        break;
      case -20:
        source = ConsentSource.API;
        break;
      case -10:
        source = ConsentSource.MANIFEST;
        break;
      case 0:
        source = ConsentSource.API;
        break;
      case 30:
        source = ConsentSource.INITIALIZATION;
        break;
      default:
        break;
    }
    ((EnumMap) delegate).put(consentType, source);
  }

  public final void setConsentSource(ConsentType consentType, ConsentSource source) {
    ((EnumMap) delegate).put(consentType, source);
  }

  @Override
  public final HandleResult handle(String s) {
    // Starts a new thread per call and reports success immediately, before that thread has done
    // any work.
    new TaskThread(2, s).start();
    return HandleResult.SUCCESS;
  }

  @Override
  public final void zzb(Object obj) {
    WebViewSetup webViewSetup = (WebViewSetup) obj;
    AdsLog.debug("Initialized webview successfully for SDKCore.");
    // Reporting and setting the initialized flag both happen only when the config flag is on; with
    // the flag off only the debug line is written.
    if ((Boolean) AdsConfig.instance.flagStore.get(zzbcl.zzjB)) {
      zzdsb eventReporter = ((SignalGenerator) this.delegate).eventReporter;
      // The current retry count is sent with the event, so it records how many retries came before
      // success.
      Utils.reportEvent(
          eventReporter,
          "sgs",
          new Pair<>("se", "query_g"),
          new Pair<>("ad_format", "BANNER"),
          new Pair<>("rtype", Integer.toString(6)),
          new Pair<>("scar", "true"),
          new Pair<>("sgi_rn", Integer.toString(((SignalGenerator) this.delegate).retryCount.get())));
      ((SignalGenerator) this.delegate).initialized.set(true);
    }
  }

  @Override
  public final void zza(Throwable th) {
    // The failure is reported to the error reporter and the event reporter whatever the flags say;
    // only the retry depends on the config.
    AdsRuntime.instance.errorReporter.zzw(th, "SignalGeneratorImpl.initializeWebViewForSignalCollection");
    Utils.reportEvent(
        ((SignalGenerator) delegate).eventReporter,
        "sgf",
        new Pair<>("sgf_reason", th.getMessage()),
        new Pair<>("se", "query_g"),
        new Pair<>("ad_format", "BANNER"),
        new Pair<>("rtype", Integer.toString(6)),
        new Pair<>("scar", "true"),
        new Pair<>("sgi_rn", Integer.toString(((SignalGenerator) delegate).retryCount.get())));
    AdsLog.error("Failed to initialize webview for loading SDKCore. ", th);
    AdsConfig config = AdsConfig.instance;
    // Retries only when the flag is on and no earlier attempt succeeded; with a limit of 2,
    // attempts numbered 0 and 1 retry and the third failure (number 2) stops.
    if ((Boolean) config.flagStore.get(zzbcl.zzjB) && !((SignalGenerator) delegate).initialized.get()) {
      int attempt = ((SignalGenerator) delegate).retryCount.getAndIncrement();
      if (attempt < ((Integer) config.flagStore.get(zzbcl.zzjC)).intValue()) {
        ((SignalGenerator) delegate).initializeWebView();
      }
    }
  }

  @Override
  public final void zza(boolean z, int i1, String s3, String s4) {
    // The parameters are ignored; the held webview is notified only when one is present.
    zzcex webView = ((WebViewHolder) delegate).webView;
    if (webView != null) {
      webView.zzaa();
    }
  }

  public static Value timestampToProto(Timestamp timestamp) {
    // truncate to microsecond precision
    int nanos = timestamp.nanos / 1000 * 1000;

    ValueBuilder valueBuilder = Value.newBuilder();
    com.google.protobuf.Timestamp.Builder timestampBuilder = com.google.protobuf.Timestamp.newBuilder();
    timestampBuilder.setSeconds(timestamp.seconds);
    timestampBuilder.copyOnWrite();
    com.google.protobuf.Timestamp.setNanos((com.google.protobuf.Timestamp) timestampBuilder.instance, nanos);
    valueBuilder.setTimestampValue(timestampBuilder);

    return (Value) valueBuilder.build();
  }
}
