/*
 * Collects independent helpers around one stateless class: looper and handler thread assertions,
 * Guava-style argument, state and null checks, and wrapping or rethrowing Kotlin Result failures.
 * It also builds JVM method descriptors and signatures from Kotlin reflection descriptors, where
 * computeJvmSignature calls buildJvmDescriptor, which calls mapJvmType for each parameter and the
 * return type. It converts the domain AppConfig tree into the storage model and turns IssueTO
 * lists into IssueInfo lists. It also trims repeated blocks out of stack traces. The only shared
 * state is static and final: sentinel Symbols and three preset instances, so no call order is
 * required.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.Symbol;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigFavorites;
import se.synenia.domain.model.Auth;
import se.synenia.domain.model.ContextToken;
import se.synenia.domain.model.CustomTab;
import se.synenia.domain.model.Expressen;
import se.synenia.domain.model.InAppProducts;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.LatestIssueParams;
import se.synenia.domain.model.NoAuthModule;
import se.synenia.domain.model.OAuth2AuthorizationCode;
import se.synenia.domain.model.Spid;
import se.synenia.domain.model.StartPageData;
import se.synenia.domain.model.StartPageLayout;
import se.synenia.domain.model.TitlePage;
import se.synenia.domain.model.UserPass;
import se.synenia.domain.model.startpage.BannerImage;
import se.synenia.domain.model.startpage.CarouselStartPageComponentParams;
import se.synenia.domain.model.startpage.ComponentHolder;
import se.synenia.domain.model.startpage.SingleIssueStartPageComponentParams;
import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.domain.model.startpage.StartPagePartBanner;
import se.synenia.domain.model.startpage.StartPagePartCarousel;
import se.synenia.domain.model.startpage.StartPagePartCarouselLarge;
import se.synenia.domain.model.startpage.StartPagePartCarouselMedium;
import se.synenia.domain.model.startpage.StartPagePartCarouselSmall;
import se.synenia.domain.model.startpage.StartPagePartEmpty;
import se.synenia.domain.model.startpage.StartPagePartHistorical;
import se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader;
import se.synenia.domain.model.startpage.StartPagePartSingleIssue;
import se.synenia.domain.model.startpage.StartPagePartText;
import se.synenia.domain.model.startpage.StartPagePartTitleGroup;
import se.synenia.domain.model.startpage.StartPageTopBar;
import se.synenia.domain.model.startpage.TextStartPageComponentParams;
import se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams;
import se.synenia.domain.model.startpage.banner.BannerParams;
import se.synenia.domain.model.startpage.banner.BannerTarget;
import se.synenia.domain.model.startpage.banner.BannerTargetApp;
import se.synenia.domain.model.startpage.banner.BannerTargetEmpty;
import se.synenia.domain.model.startpage.banner.BannerTargetIssue;
import se.synenia.domain.model.startpage.banner.BannerTargetLink;
import se.synenia.domain.model.startpage.banner.BannerTargetLogin;
import se.synenia.prenlyapi.api.model.IssueTO;
import se.synenia.storage.model.appconfig.AppConfigurationStorage;
import se.synenia.storage.model.appconfig.Favorites;
import se.synenia.storage.model.startpage.banner.BannerTargetAppData;
import se.synenia.storage.model.startpage.banner.BannerTargetIssueData;
import se.synenia.storage.model.startpage.banner.BannerTargetLinkData;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertySetterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmType;
import kotlin.reflect.jvm.internal.impl.load.kotlin.MethodSignatureMappingKt;
import kotlin.reflect.jvm.internal.impl.load.kotlin.SignatureBuildingComponents;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.TypeUtils;
import kotlin.reflect.jvm.internal.impl.utils.FunctionsKt;

/**
 * Has no instance fields, so every interface method answers the same on any instance, including
 * the three static instances declared near the end. Several of those methods are fixed replies:
 * the logger drops messages, getLevel returns a constant and identity echoes its argument.
 */
public class GeneralHelpers implements SyncCallbacks, StackTraceTrimmer, ValueSupplier, ProvidingSource, CacheFactory, Logger {
    /**
     * Throws with the given message on the main thread. A thread with no looper passes, since
     * Looper.myLooper() is null there.
     */
    public static void checkNotMainThread(String message) {
        // Comparing by reference works because a thread has at most one Looper and getMainLooper
        // returns the same object on every call.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * The reverse of checkNotMainThread: a thread with no looper fails here, because myLooper()
     * gives null and that never equals the main looper.
     */
    public static void checkMainThread(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Scans once, left to right. When a frame recurs, the stretch since its last sighting is
     * treated as a loop body and compared with the same length starting at the repeat. A matching
     * block is copied until it has appeared ten times in a row, and later matching blocks are
     * skipped whole. For A B A B A B, both repeats match and are copied, so all six frames remain.
     * A run of twelve A B blocks keeps the first ten and drops the last two.
     */
    @Override
    public StackTraceElement[] trimRepeatedFrames(StackTraceElement[] frames) {
        // Maps each frame to the index where it was last seen. Only the first frame of a matched
        // block is moved forward. Frames inside a skipped block keep their older indexes.
        HashMap<StackTraceElement, Integer> map = new HashMap<StackTraceElement, Integer>();
        // Sized to the input so the copies below cannot overflow. Every input frame is either
        // written once or skipped, so newSize stays at most i.
        StackTraceElement[] newFrames = new StackTraceElement[frames.length];
        int newSize = 0;
        // Counts how many times the current block has appeared in a row, counting its first
        // appearance. It is reset to 1 by any frame that is not part of a matched loop.
        int repeats = 1;
        for (int i = 0; i < frames.length; i++) {
            StackTraceElement currentFrame = frames[i];
            Integer seenAt = map.get(currentFrame);

            // This means we have seen an equal stack trace element before.
            if (seenAt != null) {
                // The candidate loop body is frames[seenAt, i), and it is compared with frames[i,
                // i + loopLength). For seenAt 2 and i 5, the block is three frames long.
                int loopLength = i - seenAt;
                // A block that would run past the end of the array is not treated as a loop. With
                // six frames, seenAt 1 and i 4, the check needs 4 + 3 <= 6, which fails, so frame
                // 4 is kept on its own.
                boolean identicalLoop = i + loopLength <= frames.length;
                for (int l = 0; l < loopLength && identicalLoop; l++) {
                    if (!frames[seenAt + l].equals(frames[i + l])) {
                        identicalLoop = false;
                    }
                }
                if (identicalLoop) {
                    // Keep the repeated block while under the repeat limit,
                    // then continue after it.
                    if (repeats < 10) {
                        System.arraycopy(frames, i, newFrames, newSize, loopLength);
                        newSize += loopLength;
                        repeats++;
                    }
                    // Moving the entry to the start of this copy makes the next repeat measure the
                    // same loop length from here.
                    map.put(currentFrame, i);
                    // Along with the loop's own i++, this lands on the frame right after the
                    // block, whether it was copied or dropped.
                    i += loopLength - 1;
                    continue;
                }
            }
            // A frame that is new, or whose repeat does not form a full matching block, is kept as
            // is and ends any run of repeats.
            newFrames[newSize++] = frames[i];
            repeats = 1;
            map.put(currentFrame, i);
        }
        // Only allocates a trimmed array when something was dropped. Otherwise the caller gets
        // back the same array it passed in, which also covers an empty input.
        if (newSize < frames.length) {
            StackTraceElement[] result = new StackTraceElement[newSize];
            System.arraycopy(newFrames, 0, result, 0, newSize);
            return result;
        }
        return frames;
    }

    /**
     * Wraps the exception in Result.Failure. throwIfFailure later rethrows this same exception.
     */
    @NotNull
    public static final Object failure(@NotNull Throwable exception) {
        CoreHelpers.checkParameterNotNull(exception, "exception");
        return new Result.Failure(exception);
    }

    /**
     * Returns normally unless value is a Result.Failure. In that case its stored exception is
     * thrown as is, including checked exceptions this method does not declare.
     */
    public static final void throwIfFailure(@NotNull Object value) {
        // Rethrowing from inside the try sends the stored exception through the catch and then
        // sneakyThrow, so the compiler accepts a checked Throwable without a throws clause.
        try {
            if (value instanceof Result.Failure) {
                throw ((Result.Failure) value).exception;
            }
        } catch (Throwable throwable) {
            // sneakyThrow itself throws and does not return normally, so this outer throw only
            // ends the path for the compiler.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public Object provide() {
        ThreadScheduler scheduler = DefaultThreadScheduler.INSTANCE;
        // Calls the locator's provider and then get() again on every call, so the value is not
        // cached here.
        return ServiceLocator.INSTANCE.provide().get();
    }

    public static void setViewModelStoreOwner(View view, ViewModelStoreOwner viewModelStoreOwner) {
        // Stores the owner as a view tag under androidx's view-tree key. Lookups from this view or
        // its descendants can then find it by walking up through their parents.
        view.setTag(R.id.view_tree_view_model_store_owner, viewModelStoreOwner);
    }

    /**
     * Multiplies by one constant, rotates the bits left by 15, then multiplies by a second
     * constant. The products are taken in long and cast back to int, which keeps the low 32 bits,
     * so the result matches wrapping int arithmetic. hashInt(0) is 0.
     */
    public static int hashInt(int value) {
        return (int) (((long) Integer.rotateLeft((int) (((long) value) * -862048943), 15)) * 461845907);
    }

    /**
     * Writes one element to any Appendable and lets IOException from it pass through.
     */
    public static final void appendElement(@NotNull Appendable appendable, Object element, @Nullable Function1 transform) throws IOException {
        CoreHelpers.checkParameterNotNull(appendable, "<this>");
        // A given transform always wins, and its result must be a CharSequence or the cast fails.
        // Without one, null and CharSequence values are appended directly, and by the Appendable
        // contract null appends the four characters "null".
        if (transform != null) {
            appendable.append((CharSequence) transform.invoke(element));
        } else if (element == null || element instanceof CharSequence) {
            appendable.append((CharSequence) element);
        } else if (element instanceof Character) {
            // A Character is appended as a single char rather than through its string form.
            appendable.append(((Character) element).charValue());
        } else {
            // Anything else is appended as its toString() text, through String.valueOf.
            appendable.append(String.valueOf(element));
        }
    }

    /**
     * Builds a descriptor string for a callable. Bit 1 of flags adds the return type and bit 2 adds
     * the name in front. So 3 gives name, parameter list and return type; 1 gives the
     * parenthesised parameters plus the return type; 0 gives only the parenthesised parameter
     * types.
     */
    public static String buildJvmDescriptor(CallableDescriptor callableDescriptor, int flags) {
        boolean returnsVoid = false;
        // Bit 1 and bit 2 are read on their own, so any higher bits in flags are ignored.
        boolean withReturnType = (flags & 1) != 0;
        boolean withName = (flags & 2) != 0;
        CoreHelpers.checkArgumentNotNull(callableDescriptor, "$this$computeJvmDescriptor");
        StringBuilder sb = new StringBuilder();
        if (withName) {
            // Constructors use the JVM method name <init> whatever their declared name is.
            if (callableDescriptor instanceof ConstructorDescriptor) {
                sb.append("<init>");
            } else {
                String asString = callableDescriptor.getName().asString();
                CoreHelpers.checkNotNullState(asString, "name.asString()");
                sb.append(asString);
            }
        }
        // Parameter types are written back to back with no separators, in the order
        // getValueParameters returns them. For foo(Int, String) with flags 3, the output is "foo("
        // followed by the two mapped types, then ")" and the return part.
        sb.append("(");
        for (ValueParameterDescriptor valueParameter : callableDescriptor.getValueParameters()) {
            CoreHelpers.checkNotNullState(valueParameter, "parameter");
            KotlinType type = valueParameter.getType();
            CoreHelpers.checkNotNullState(type, "parameter.type");
            // StringBuilder.append(Object) writes the JvmType's toString form.
            sb.append(mapJvmType(type));
        }
        sb.append(")");
        // Constructors end in "V", and so does a callable with a non-nullable Unit return type
        // unless it is a PropertySetterDescriptor. A nullable Unit return, a setter's Unit return and every
        // other type go through mapJvmType.
        if (withReturnType) {
            if (callableDescriptor instanceof ConstructorDescriptor) {
                returnsVoid = true;
            } else {
                KotlinType returnType = callableDescriptor.getReturnType();
                if (returnType != null) {
                    if (KotlinBuiltIns.isUnit(returnType)) {
                        KotlinType returnType2 = callableDescriptor.getReturnType();
                        if (returnType2 == null) {
                            CoreHelpers.throwInternalError();
                            throw null;
                        } else if (!TypeUtils.isNullableType(returnType2)) {
                            if (!(callableDescriptor instanceof PropertySetterDescriptor)) {
                                returnsVoid = true;
                            }
                        }
                    }
                } else {
                    CoreHelpers.throwInternalError();
                    throw null;
                }
            }
            // For a non-void return the type is read again and mapped. So a function returning
            // String with flags 1 ends in ")" plus the mapped String type.
            if (returnsVoid) {
                sb.append("V");
            } else {
                KotlinType returnType3 = callableDescriptor.getReturnType();
                if (returnType3 != null) {
                    sb.append(mapJvmType(returnType3));
                } else {
                    CoreHelpers.throwInternalError();
                    throw null;
                }
            }
        }
        String descriptor = sb.toString();
        CoreHelpers.checkNotNullState(descriptor, "StringBuilder().apply(builderAction).toString()");
        return descriptor;
    }

    /**
     * Returns null for local declarations, for anything not declared directly in a class, for
     * classes with a special name, and when the original is not a FunctionDescriptor. Otherwise
     * the class and the full descriptor (flags 3) go to SignatureBuildingComponents.
     */
    @Nullable
    public static final String computeJvmSignature(@NotNull CallableDescriptor descriptor) {
        // Each return below yields null and no exception for callables the mapper does not handle.
        CoreHelpers.checkArgumentNotNull(descriptor, "$this$computeJvmSignature");
        SignatureBuildingComponents jvmSignatureMapper = SignatureBuildingComponents.INSTANCE;
        // Local declarations are not members of a class, so they have no class to build a
        // signature against.
        if (DescriptorUtils.isLocal(descriptor)) {
            return null;
        }
        DeclarationDescriptor containingDeclaration = descriptor.getContainingDeclaration();
        // Top-level and other non-class containers are reduced to null here, which sends them to
        // the final return null.
        if (!(containingDeclaration instanceof ClassDescriptor)) {
            containingDeclaration = null;
        }
        ClassDescriptor classDescriptor = (ClassDescriptor) containingDeclaration;
        if (classDescriptor != null) {
            Name name = classDescriptor.getName();
            CoreHelpers.checkNotNullState(name, "classDescriptor.name");
            // A special name is one such as an anonymous object's, and it has no usable internal
            // class name.
            if (name.isSpecial()) {
                return null;
            }
            CallableDescriptor original = descriptor.getOriginal();
            // Works from the original declaration rather than the given descriptor. Anything other
            // than a FunctionDescriptor, such as a property, ends in null.
            if (!(original instanceof FunctionDescriptor)) {
                original = null;
            }
            FunctionDescriptor functionDescriptor = (FunctionDescriptor) original;
            if (functionDescriptor != null) {
                // Gives the mapper the class's internal name and a full descriptor with name,
                // parameters and return type, because flags 3 sets both bits.
                return jvmSignatureMapper.signature(MethodSignatureMappingKt.getInternalName(classDescriptor), buildJvmDescriptor(functionDescriptor, 3));
            }
        }
        return null;
    }

    /**
     * Discards the message. This Logger writes nothing for errors.
     */
    @Override
    public void error(String message) {
    }

    @NotNull
    public static final JvmType mapJvmType(@NotNull KotlinType kotlinType) {
        // Uses the default mapping mode and a callback that does nothing, then casts the result to
        // JvmType.
        return (JvmType) CoreHelpers.writeJvmType(kotlinType, TypeMappingMode.DEFAULT, FunctionsKt.getDO_NOTHING_3());
    }

    /**
     * Passes only when the caller runs on the handler's own looper thread. A caller with no looper
     * never matches, because the handler always has a looper.
     */
    public static void checkHandlerThread(Handler handler) {
        String currentThreadName;
        Looper looper = Looper.myLooper();
        // Looper identity stands in for thread identity, since each looper belongs to exactly one
        // thread.
        if (looper != handler.getLooper()) {
            if (looper != null) {
                currentThreadName = looper.getThread().getName();
            } else {
                currentThreadName = "null current looper";
            }
            String handlerThreadName = handler.getLooper().getThread().getName();
            // The 36 covers the fixed text: 18 characters for "Must be called on ", 17 for "
            // thread, but got " and 1 for the final period. For a handler on "main" called from a
            // thread without a looper, the message is "Must be called on main thread, but got null
            // current looper."
            StringBuilder sb = new StringBuilder(String.valueOf(handlerThreadName).length() + 36 + String.valueOf(currentThreadName).length());
            sb.append("Must be called on ");
            sb.append(handlerThreadName);
            sb.append(" thread, but got ");
            sb.append(currentThreadName);
            sb.append(".");
            throw new IllegalStateException(sb.toString());
        }
    }

    /**
     * Discards the message. Warnings are dropped like errors.
     */
    @Override
    public void warn(String message) {
    }

    @EnsuresNonNull({"#1"})
    public static String checkNotEmpty(String string) {
        // TextUtils.isEmpty is true for null and for length 0, so both throw. A string of only
        // spaces passes.
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        throw new IllegalArgumentException("Given String is empty or null");
    }

    @EnsuresNonNull({"#1"})
    public static String checkNotEmptyWithMessage(String string, Object errorMessage) {
        // Same test as checkNotEmpty, but the message is String.valueOf(errorMessage), so a null
        // errorMessage gives the message "null".
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    @EnsuresNonNull({"#1"})
    public static Object checkNotNull(Object reference) {
        // Objects.requireNonNull throws NullPointerException with the message "null reference" and
        // otherwise returns without change.
        Objects.requireNonNull(reference, "null reference");
        return reference;
    }

    /**
     * Same as checkNotNull, but with String.valueOf(errorMessage) as the message, built only when
     * reference is null.
     */
    @EnsuresNonNull({"#1"})
    public static Object checkNotNullWithMessage(Object reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Throws IllegalStateException with no message when expression is false.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * The message comes from String.valueOf(errorMessage) and is built only when expression is
     * false.
     */
    public static void checkStateWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * Throws IllegalArgumentException with no message when expression is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The message comes from String.valueOf(errorMessage) and is built only when expression is
     * false.
     */
    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    @NotNull
    public static final AppConfigurationStorage toStorageAppConfig(@NotNull AppConfig appConfig) {
        // Builds a new storage object field by field; no storage object is reused. Nested lists
        // are rebuilt element by element, and each list or child object the code reads is passed
        // to CoreHelpers.checkNotNullWithMessage with its path label before it is dereferenced.
        CoreHelpers.checkParameterNotNull(appConfig, "<this>");
        AppConfigurationStorage appConfigurationStorage = new AppConfigurationStorage();
        appConfigurationStorage.appName = appConfig.appName;
        appConfigurationStorage.archiveDatepickerEarliestDate = appConfig.archiveDatepickerEarliestDate;
        // The auth branch is picked by runtime type. Each known type copies enabled and showLogin,
        // plus its nested config when that config is present. A null auth leaves auth2 null.
        Auth auth = appConfig.auth;
        se.synenia.storage.model.appconfig.Auth auth2 = null;
        if (auth instanceof Expressen) {
            boolean enabled = auth.getEnabled();
            boolean showLogin = auth.getShowLogin();
            Expressen.Config config = ((Expressen) auth).getConfig();
            se.synenia.storage.model.appconfig.Expressen.Config storageConfig = null;
            // A null domain config becomes a null storage config rather than an empty one. The
            // same holds for the OAuth2 and Spid branches below.
            if (config != null) {
                storageConfig = new se.synenia.storage.model.appconfig.Expressen.Config(config.getDcrBaseUrl(), config.getDcrStaticClientId(), config.getDcrStaticClientSecret(), config.getSoftwareId());
            }
            auth2 = new se.synenia.storage.model.appconfig.Expressen(enabled, showLogin, storageConfig);
        } else if (auth instanceof OAuth2AuthorizationCode) {
            boolean enabled2 = auth.getEnabled();
            boolean showLogin2 = auth.getShowLogin();
            OAuth2AuthorizationCode.Config config2 = ((OAuth2AuthorizationCode) auth).getConfig();
            se.synenia.storage.model.appconfig.OAuth2AuthorizationCode.Config storageConfig2 = null;
            if (config2 != null) {
                // Only the authorization endpoint, client id and scope are carried into the
                // storage Oauth2.
                se.synenia.storage.model.appconfig.OAuth2AuthorizationCode.Oauth2 oauth2 = new se.synenia.storage.model.appconfig.OAuth2AuthorizationCode.Oauth2(config2.getOauth2().getAuthorizationEndpoint(), config2.getOauth2().getClientId(), config2.getOauth2().getScope());
                storageConfig2 = new se.synenia.storage.model.appconfig.OAuth2AuthorizationCode.Config(config2.getExternalLogoutUrl(), oauth2);
            }
            auth2 = new se.synenia.storage.model.appconfig.OAuth2AuthorizationCode(enabled2, showLogin2, storageConfig2);
        } else {
            if (auth instanceof Spid) {
                boolean enabled3 = auth.getEnabled();
                boolean showLogin3 = auth.getShowLogin();
                Spid.Config config3 = ((Spid) auth).getConfig();
                se.synenia.storage.model.appconfig.Spid.Config storageConfig3 = null;
                if (config3 != null) {
                    // The storage Oauth2 keeps only the public and server client ids, and the
                    // Config adds the API environment.
                    se.synenia.storage.model.appconfig.Spid.Oauth2 oauth22 = new se.synenia.storage.model.appconfig.Spid.Oauth2(config3.getOauth2().getPublicClientId(), config3.getOauth2().getServerClientId());
                    storageConfig3 = new se.synenia.storage.model.appconfig.Spid.Config(config3.getApiEnvironment(), oauth22);
                }
                auth2 = new se.synenia.storage.model.appconfig.Spid(enabled3, showLogin3, storageConfig3);
            } else if (auth instanceof UserPass) {
                // UserPass has no config object, so only the two flags are stored.
                auth2 = new se.synenia.storage.model.appconfig.UserPass(auth.getEnabled(), auth.getShowLogin());
            } else if (auth != null) {
                // A non-null auth of a type not listed above stops the whole conversion with
                // UnsupportedAuthException, so no partial storage config is returned.
                if (!(auth instanceof NoAuthModule)) {
                    throw new UnsupportedAuthException();
                }
                auth2 = new se.synenia.storage.model.appconfig.NoAuthModule(auth.getEnabled(), auth.getShowLogin());
            }
        }
        appConfigurationStorage.auth = auth2;
        AppConfigFavorites appConfigFavorites = appConfig.favorites;
        CoreHelpers.checkNotNullWithMessage(appConfigFavorites, "domainConfig.favorites");
        // Only the titlesEnabled setting of favorites is stored.
        appConfigurationStorage.favorites = new Favorites(appConfigFavorites.getTitlesEnabled());
        appConfigurationStorage.appHasIssueSearch = appConfig.appHasIssueSearch;
        appConfigurationStorage.archiveTitleSingleSelect = appConfig.archiveTitleSingleSelect;
        appConfigurationStorage.startPageArchive = appConfig.startPageArchive;
        appConfigurationStorage.isSharingEnabled = appConfig.isSharingEnabled;
        appConfigurationStorage.topBarBackgroundColor = appConfig.topBarBackgroundColor;
        appConfigurationStorage.tabBarSelectedTextColor = appConfig.tabBarSelectedTextColor;
        appConfigurationStorage.tabBarBackgroundColor = appConfig.tabBarBackgroundColor;
        List<CustomTab> list = appConfig.customTabs;
        CoreHelpers.checkNotNullWithMessage(list, "domainConfig.customTabs");
        List<CustomTab> list2 = list;
        // collectionSizeOrDefault gives the list's size as the starting capacity, or 10 for a
        // non-Collection Iterable.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
        // Each domain tab becomes a new storage tab with the same eight fields. The
        // extraHttpHeaders reference is assigned rather than rebuilt here.
        for (CustomTab customTab : list2) {
            se.synenia.storage.model.appconfig.CustomTab customTab2 = new se.synenia.storage.model.appconfig.CustomTab();
            customTab2.isEnabled = customTab.isEnabled;
            customTab2.icon = customTab.icon;
            customTab2.defaultName = customTab.defaultName;
            customTab2.nameKey = customTab.nameKey;
            customTab2.defaultUrl = customTab.defaultUrl;
            customTab2.urlKey = customTab.urlKey;
            customTab2.extraHttpHeaders = customTab.extraHttpHeaders;
            customTab2.shouldShowTopBar = customTab.shouldShowTopBar;
            arrayList.add(customTab2);
        }
        // The rebuilt tab list is passed through ListUtils.copyToImmutable before it is stored.
        appConfigurationStorage.customTabs = ListUtils.copyToImmutable(arrayList);
        List<InAppProducts> list3 = appConfig.inAppProducts;
        CoreHelpers.checkNotNullWithMessage(list3, "domainConfig.inAppProducts");
        List<InAppProducts> list4 = list3;
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list4, 10));
        // Each in-app product is rebuilt the same way as the tabs. The titleIds reference is
        // assigned as it is.
        for (InAppProducts inAppProducts : list4) {
            se.synenia.storage.model.appconfig.InAppProducts inAppProducts2 = new se.synenia.storage.model.appconfig.InAppProducts();
            inAppProducts2.packageNam = inAppProducts.packageNam;
            inAppProducts2.productName = inAppProducts.productName;
            inAppProducts2.purchaseType = inAppProducts.purchaseType;
            inAppProducts2.purchaseKind = inAppProducts.purchaseKind;
            inAppProducts2.titleIds = inAppProducts.titleIds;
            inAppProducts2.active = inAppProducts.active;
            arrayList2.add(inAppProducts2);
        }
        appConfigurationStorage.inAppProducts = ListUtils.copyToImmutable(arrayList2);
        appConfigurationStorage.titlesWithAds = appConfig.titlesWithAds;
        StartPageData startPageData = appConfig.startPage;
        CoreHelpers.checkNotNullWithMessage(startPageData, "domainConfig.startPage");
        se.synenia.storage.model.appconfig.StartPageData startPageData2 = new se.synenia.storage.model.appconfig.StartPageData();
        startPageData2.setBackgroundColor(startPageData.getBackgroundColor());
        startPageData2.setPrimaryColor(startPageData.getPrimaryColor());
        startPageData2.setSecondaryColor(startPageData.getSecondaryColor());
        startPageData2.setBackgroundImage(startPageData.getBackgroundImage());
        // The top bar and the layout are both required on the start page, and their five and two
        // parts are copied into new storage objects.
        StartPageTopBar topBar = startPageData.getTopBar();
        CoreHelpers.checkNotNullWithMessage(topBar, "responseObject.topBar");
        se.synenia.storage.model.startpage.StartPageTopBar storageTopBar = new se.synenia.storage.model.startpage.StartPageTopBar();
        storageTopBar.backgroundColor = topBar.backgroundColor;
        storageTopBar.image = topBar.image;
        storageTopBar.backgroundRevealOnScroll = topBar.backgroundRevealOnScroll;
        storageTopBar.textColor = topBar.textColor;
        storageTopBar.hidden = topBar.hidden;
        startPageData2.setTopBar(storageTopBar);
        StartPageLayout layout = startPageData.getLayout();
        CoreHelpers.checkNotNullWithMessage(layout, "responseObject.layout");
        se.synenia.storage.model.appconfig.StartPageLayout startPageLayout = new se.synenia.storage.model.appconfig.StartPageLayout();
        startPageLayout.setType(layout.getType());
        List<StartPagePart> parts = layout.getParts();
        CoreHelpers.checkNotNullWithMessage(parts, "responseObject.parts");
        List<StartPagePart> list5 = parts;
        // No starting capacity is given, because parts of unlisted types are skipped and the
        // output can be shorter than the input.
        ArrayList arrayList3 = new ArrayList();
        for (StartPagePart startPagePart : list5) {
            // Each known part type gets its own storage counterpart with rebuilt params. A part
            // that matches no branch is dropped silently, so an unknown part type does not fail
            // the conversion.
            if (startPagePart instanceof StartPagePartLatestIssueHeader) {
                se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader startPagePartLatestIssueHeader = new se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader();
                LatestIssueParams latestIssueParams = ((StartPagePartLatestIssueHeader) startPagePart).params;
                CoreHelpers.checkNotNullWithMessage(latestIssueParams, "responseObject.params");
                se.synenia.storage.model.appconfig.LatestIssueParams latestIssueParams2 = new se.synenia.storage.model.appconfig.LatestIssueParams();
                latestIssueParams2.setHeader(latestIssueParams.getHeader());
                latestIssueParams2.setSubheader(latestIssueParams.getSubheader());
                latestIssueParams2.setTitles(latestIssueParams.getTitles());
                latestIssueParams2.setIssueId(latestIssueParams.getIssueId());
                latestIssueParams2.setLogotype(latestIssueParams.getLogotype());
                latestIssueParams2.setBackgroundColor(latestIssueParams.getBackgroundColor());
                latestIssueParams2.setDescriptionBackgroundColor(latestIssueParams.getDescriptionBackgroundColor());
                latestIssueParams2.setPrimaryTextColor(latestIssueParams.getPrimaryTextColor());
                // The secondary text color is read from the mSecondaryTextColor field where the
                // other values use getters.
                latestIssueParams2.setSecondaryTextColor(latestIssueParams.mSecondaryTextColor);
                latestIssueParams2.setButtonBackroundColor(latestIssueParams.getButtonBackroundColor());
                latestIssueParams2.setButtonTextColor(latestIssueParams.getButtonTextColor());
                latestIssueParams2.buttonText = latestIssueParams.buttonText;
                latestIssueParams2.showIssueDownloadButton = latestIssueParams.showIssueDownloadButton;
                startPagePartLatestIssueHeader.params = latestIssueParams2;
                arrayList3.add(startPagePartLatestIssueHeader);
            } else {
                if (startPagePart instanceof StartPagePartSingleIssue) {
                    se.synenia.storage.model.startpage.StartPagePartSingleIssue startPagePartSingleIssue = new se.synenia.storage.model.startpage.StartPagePartSingleIssue();
                    SingleIssueStartPageComponentParams singleIssueStartPageComponentParams = ((StartPagePartSingleIssue) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(singleIssueStartPageComponentParams, "responseObject.params");
                    se.synenia.storage.model.startpage.SingleIssueStartPageComponentParams singleIssueStartPageComponentParams2 = new se.synenia.storage.model.startpage.SingleIssueStartPageComponentParams();
                    singleIssueStartPageComponentParams2.titles = singleIssueStartPageComponentParams.titles;
                    singleIssueStartPageComponentParams2.issueId = singleIssueStartPageComponentParams.issueId;
                    singleIssueStartPageComponentParams2.header = singleIssueStartPageComponentParams.header;
                    singleIssueStartPageComponentParams2.subHeader = singleIssueStartPageComponentParams.subHeader;
                    singleIssueStartPageComponentParams2.backgroundColor = singleIssueStartPageComponentParams.backgroundColor;
                    singleIssueStartPageComponentParams2.textColorHeader = singleIssueStartPageComponentParams.textColorHeader;
                    singleIssueStartPageComponentParams2.textColorSubheader = singleIssueStartPageComponentParams.textColorSubheader;
                    singleIssueStartPageComponentParams2.textColorBody = singleIssueStartPageComponentParams.textColorBody;
                    singleIssueStartPageComponentParams2.buttonColor = singleIssueStartPageComponentParams.buttonColor;
                    singleIssueStartPageComponentParams2.showIssueDownloadButton = singleIssueStartPageComponentParams.showIssueDownloadButton;
                    startPagePartSingleIssue.params = singleIssueStartPageComponentParams2;
                    arrayList3.add(startPagePartSingleIssue);
                } else if (startPagePart instanceof StartPagePartBanner) {
                    se.synenia.storage.model.startpage.StartPagePartBanner startPagePartBanner = new se.synenia.storage.model.startpage.StartPagePartBanner();
                    BannerParams bannerParams = ((StartPagePartBanner) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(bannerParams, "responseObject.params");
                    se.synenia.storage.model.startpage.banner.BannerParams bannerParams2 = new se.synenia.storage.model.startpage.banner.BannerParams();
                    List<BannerImage> list6 = bannerParams.images;
                    CoreHelpers.checkNotNullWithMessage(list6, "responseObject.images");
                    List<BannerImage> list7 = list6;
                    // Banner images are rebuilt one by one, each keeping its sizeClass and source,
                    // and the list then goes through ListUtils.copyToImmutable.
                    ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list7, 10));
                    for (BannerImage bannerImage : list7) {
                        se.synenia.storage.model.startpage.BannerImage bannerImage2 = new se.synenia.storage.model.startpage.BannerImage();
                        bannerImage2.sizeClass = bannerImage.sizeClass;
                        bannerImage2.source = bannerImage.source;
                        arrayList4.add(bannerImage2);
                    }
                    bannerParams2.images = ListUtils.copyToImmutable(arrayList4);
                    BannerTarget bannerTarget = bannerParams.target;
                    CoreHelpers.checkNotNullWithMessage(bannerTarget, "responseObject.target");
                    // The target type picks the storage target. Issue, link and app targets copy
                    // their data into a new data object. Login and empty targets carry no data.
                    se.synenia.storage.model.startpage.banner.BannerTarget storageBannerTarget;
                    if (bannerTarget instanceof BannerTargetIssue) {
                        se.synenia.storage.model.startpage.banner.BannerTargetIssue bannerTargetIssue2 = new se.synenia.storage.model.startpage.banner.BannerTargetIssue();
                        se.synenia.domain.model.startpage.banner.BannerTargetIssueData bannerTargetIssueData = ((BannerTargetIssue) bannerTarget).data;
                        BannerTargetIssueData bannerTargetIssueData2 = new BannerTargetIssueData();
                        bannerTargetIssueData2.title = bannerTargetIssueData.title;
                        bannerTargetIssueData2.issue = bannerTargetIssueData.issue;
                        bannerTargetIssue2.data = bannerTargetIssueData2;
                        storageBannerTarget = bannerTargetIssue2;
                    } else if (bannerTarget instanceof BannerTargetLink) {
                        se.synenia.storage.model.startpage.banner.BannerTargetLink bannerTargetLink2 = new se.synenia.storage.model.startpage.banner.BannerTargetLink();
                        BannerTargetLinkData bannerTargetLinkData2 = new BannerTargetLinkData();
                        bannerTargetLinkData2.url = ((BannerTargetLink) bannerTarget).data.url;
                        bannerTargetLink2.data = bannerTargetLinkData2;
                        storageBannerTarget = bannerTargetLink2;
                    } else if (bannerTarget instanceof BannerTargetLogin) {
                        storageBannerTarget = new se.synenia.storage.model.startpage.banner.BannerTargetLogin();
                    } else if (bannerTarget instanceof BannerTargetApp) {
                        se.synenia.storage.model.startpage.banner.BannerTargetApp bannerTargetApp = new se.synenia.storage.model.startpage.banner.BannerTargetApp();
                        BannerTargetAppData bannerTargetAppData2 = new BannerTargetAppData();
                        bannerTargetAppData2.appId = ((BannerTargetApp) bannerTarget).data.appId;
                        bannerTargetApp.data = bannerTargetAppData2;
                        storageBannerTarget = bannerTargetApp;
                    } else if (bannerTarget instanceof BannerTargetEmpty) {
                        storageBannerTarget = new se.synenia.storage.model.startpage.banner.BannerTargetEmpty();
                    } else {
                        storageBannerTarget = null;
                    }
                    bannerParams2.target = storageBannerTarget;
                    startPagePartBanner.params = bannerParams2;
                    arrayList3.add(startPagePartBanner);
                } else if (startPagePart instanceof StartPagePartText) {
                    se.synenia.storage.model.startpage.StartPagePartText startPagePartText = new se.synenia.storage.model.startpage.StartPagePartText();
                    TextStartPageComponentParams textStartPageComponentParams = ((StartPagePartText) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(textStartPageComponentParams, "responseObject.params");
                    se.synenia.storage.model.startpage.TextStartPageComponentParams textStartPageComponentParams2 = new se.synenia.storage.model.startpage.TextStartPageComponentParams();
                    textStartPageComponentParams2.header = textStartPageComponentParams.header;
                    textStartPageComponentParams2.body = textStartPageComponentParams.body;
                    textStartPageComponentParams2.backgroundColor = textStartPageComponentParams.backgroundColor;
                    textStartPageComponentParams2.textColorHeader = textStartPageComponentParams.textColorHeader;
                    textStartPageComponentParams2.textColorBody = textStartPageComponentParams.textColorBody;
                    textStartPageComponentParams2.separatorColor = textStartPageComponentParams.separatorColor;
                    startPagePartText.params = textStartPageComponentParams2;
                    arrayList3.add(startPagePartText);
                } else if (startPagePart instanceof StartPagePartCarouselLarge) {
                    se.synenia.storage.model.startpage.StartPagePartCarouselLarge startPagePartCarouselLarge = new se.synenia.storage.model.startpage.StartPagePartCarouselLarge();
                    CarouselStartPageComponentParams carouselStartPageComponentParams = ((StartPagePartCarouselLarge) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(carouselStartPageComponentParams, "responseObject.params");
                    // Sized carousels share convertCarouselParams with the plain, historical and
                    // empty parts, but unlike the plain carousel they carry over no id.
                    startPagePartCarouselLarge.params = DomainConverters.convertCarouselParams(carouselStartPageComponentParams);
                    arrayList3.add(startPagePartCarouselLarge);
                } else if (startPagePart instanceof StartPagePartCarouselMedium) {
                    se.synenia.storage.model.startpage.StartPagePartCarouselMedium startPagePartCarouselMedium = new se.synenia.storage.model.startpage.StartPagePartCarouselMedium();
                    CarouselStartPageComponentParams carouselStartPageComponentParams2 = ((StartPagePartCarouselMedium) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(carouselStartPageComponentParams2, "responseObject.params");
                    startPagePartCarouselMedium.params = DomainConverters.convertCarouselParams(carouselStartPageComponentParams2);
                    arrayList3.add(startPagePartCarouselMedium);
                } else if (startPagePart instanceof StartPagePartCarouselSmall) {
                    se.synenia.storage.model.startpage.StartPagePartCarouselSmall startPagePartCarouselSmall = new se.synenia.storage.model.startpage.StartPagePartCarouselSmall();
                    CarouselStartPageComponentParams carouselStartPageComponentParams3 = ((StartPagePartCarouselSmall) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(carouselStartPageComponentParams3, "responseObject.params");
                    startPagePartCarouselSmall.params = DomainConverters.convertCarouselParams(carouselStartPageComponentParams3);
                    arrayList3.add(startPagePartCarouselSmall);
                } else if (startPagePart instanceof StartPagePartCarousel) {
                    se.synenia.storage.model.startpage.StartPagePartCarousel startPagePartCarousel = new se.synenia.storage.model.startpage.StartPagePartCarousel();
                    CarouselStartPageComponentParams carouselStartPageComponentParams4 = ((StartPagePartCarousel) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(carouselStartPageComponentParams4, "responseObject.params");
                    startPagePartCarousel.params = DomainConverters.convertCarouselParams(carouselStartPageComponentParams4);
                    // Only the plain carousel and the title group copy their id into storage.
                    startPagePartCarousel.id = ((StartPagePartCarousel) startPagePart).id;
                    arrayList3.add(startPagePartCarousel);
                } else if (startPagePart instanceof StartPagePartTitleGroup) {
                    se.synenia.storage.model.startpage.StartPagePartTitleGroup startPagePartTitleGroup = new se.synenia.storage.model.startpage.StartPagePartTitleGroup();
                    startPagePartTitleGroup.id = ((StartPagePartTitleGroup) startPagePart).id;
                    TitleGroupStartPageComponentParams titleGroupStartPageComponentParams = ((StartPagePartTitleGroup) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(titleGroupStartPageComponentParams, "responseObject.params");
                    se.synenia.storage.model.startpage.TitleGroupStartPageComponentParams titleGroupStartPageComponentParams2 = new se.synenia.storage.model.startpage.TitleGroupStartPageComponentParams();
                    titleGroupStartPageComponentParams2.internalSpacing = titleGroupStartPageComponentParams.internalSpacing;
                    titleGroupStartPageComponentParams2.externalSpacing = titleGroupStartPageComponentParams.externalSpacing;
                    // The group types are copied by reference, while both component holders below
                    // are required and rebuilt with their name and params.
                    titleGroupStartPageComponentParams2._groupTypes = titleGroupStartPageComponentParams._groupTypes;
                    ComponentHolder componentHolder = titleGroupStartPageComponentParams.primaryComponent;
                    CoreHelpers.checkNotNullWithMessage(componentHolder, "responseObject.primaryComponent");
                    se.synenia.storage.model.startpage.ComponentHolder componentHolder2 = new se.synenia.storage.model.startpage.ComponentHolder();
                    componentHolder2.name = componentHolder.name;
                    componentHolder2.params = componentHolder.params;
                    titleGroupStartPageComponentParams2.primaryComponent = componentHolder2;
                    ComponentHolder componentHolder3 = titleGroupStartPageComponentParams.secondaryComponent;
                    CoreHelpers.checkNotNullWithMessage(componentHolder3, "responseObject.secondaryComponent");
                    se.synenia.storage.model.startpage.ComponentHolder componentHolder4 = new se.synenia.storage.model.startpage.ComponentHolder();
                    componentHolder4.name = componentHolder3.name;
                    componentHolder4.params = componentHolder3.params;
                    titleGroupStartPageComponentParams2.secondaryComponent = componentHolder4;
                    startPagePartTitleGroup.params = titleGroupStartPageComponentParams2;
                    arrayList3.add(startPagePartTitleGroup);
                } else if (startPagePart instanceof StartPagePartHistorical) {
                    se.synenia.storage.model.startpage.StartPagePartHistorical startPagePartHistorical = new se.synenia.storage.model.startpage.StartPagePartHistorical();
                    CarouselStartPageComponentParams carouselStartPageComponentParams5 = ((StartPagePartHistorical) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(carouselStartPageComponentParams5, "responseObject.params");
                    startPagePartHistorical.params = DomainConverters.convertCarouselParams(carouselStartPageComponentParams5);
                    arrayList3.add(startPagePartHistorical);
                } else if (startPagePart instanceof StartPagePartEmpty) {
                    se.synenia.storage.model.startpage.StartPagePartEmpty startPagePartEmpty2 = new se.synenia.storage.model.startpage.StartPagePartEmpty();
                    CarouselStartPageComponentParams carouselStartPageComponentParams6 = ((StartPagePartEmpty) startPagePart).params;
                    CoreHelpers.checkNotNullWithMessage(carouselStartPageComponentParams6, "responseObject.params");
                    startPagePartEmpty2.params = DomainConverters.convertCarouselParams(carouselStartPageComponentParams6);
                    arrayList3.add(startPagePartEmpty2);
                }
            }
        }
        // The parts are copied into a fresh ArrayList before they are stored in the layout.
        startPageLayout.setParts(new ArrayList(arrayList3));
        startPageData2.setLayout(startPageLayout);
        appConfigurationStorage.startPage = startPageData2;
        appConfigurationStorage.mediaHost = appConfig.mediaHost;
        appConfigurationStorage.appHasLogin = appConfig.appHasLogin;
        appConfigurationStorage.appRating = appConfig.appRating;
        // The title page stores only its enabled flag. The context token stores its enabled flag
        // and apiUrl, both required before use.
        TitlePage titlePage = appConfig.titlePage;
        CoreHelpers.checkNotNullWithMessage(titlePage, "domainConfig.titlePage");
        se.synenia.storage.model.appconfig.TitlePage titlePage2 = new se.synenia.storage.model.appconfig.TitlePage();
        titlePage2.enabled = titlePage.enabled;
        appConfigurationStorage.titlePage = titlePage2;
        ContextToken contextToken = appConfig.contextToken;
        CoreHelpers.checkNotNullWithMessage(contextToken, "domainConfig.contextToken");
        se.synenia.storage.model.appconfig.ContextToken contextToken2 = new se.synenia.storage.model.appconfig.ContextToken();
        // The enabled flag is read through isEnabled() on the domain side and written to a field
        // on the storage side.
        contextToken2.enabled = contextToken.isEnabled();
        contextToken2.apiUrl = contextToken.apiUrl;
        appConfigurationStorage.contextToken = contextToken2;
        return appConfigurationStorage;
    }

    /**
     * A null list gives EmptyList.INSTANCE, the same object on every call. Otherwise a new
     * list is built, even for empty input. Null entries are skipped, so the result can be shorter
     * than the input. Each element is read as IssueTO, so an element of another type fails with
     * ClassCastException when reached.
     */
    @NotNull
    public static final List toIssueInfoList(@Nullable List list) {
        IssueInfo issueInfo;
        if (list == null) {
            return EmptyList.INSTANCE;
        }
        ArrayList issueInfos = new ArrayList();
        // The unchecked cast lets any List pass the signature. Element types are checked only as
        // each element is reached.
        for (IssueTO issueTO : (List<IssueTO>) list) {
            if (issueTO == null) {
                issueInfo = null;
            } else {
                // The second constructor argument is always 0. The thumbnail, parts and the main
                // and insert issue lists are each converted through DomainConverters.
                issueInfo = new IssueInfo(issueTO.getId(), 0, issueTO.getTitleId(), issueTO.getName(), issueTO.getSlug(), issueTO.getPublicationDate(), issueTO.getLastModified(), DomainConverters.convertThumbnail(issueTO.getThumbnail()), DomainConverters.convertParts(issueTO.getParts()), DomainConverters.convertIssues(issueTO.getMainIssues()), DomainConverters.convertIssues(issueTO.getInsertIssues()));
            }
            if (issueInfo != null) {
                issueInfos.add(issueInfo);
            }
        }
        return issueInfos;
    }

    /**
     * Returns value unchanged.
     */
    @Override
    public int identity(int value) {
        return value;
    }

    @Override
    public void onSyncError(Exception exc) {
        // %s formats the exception with its toString(), so the text includes the exception class
        // and message. A null exception formats as "null".
        AssetPackLogger.LOGGER.error(String.format("Could not sync active asset packs. %s", exc));
    }

    /**
     * Each Symbol is a separate sentinel object, and its string is its name.
     */
    @NotNull
    public static final Symbol EMPTY_TOKEN = new Symbol("EMPTY");
    @NotNull
    public static final Symbol OFFER_SUCCESS_TOKEN = new Symbol("OFFER_SUCCESS");
    @NotNull
    public static final Symbol OFFER_FAILED_TOKEN = new Symbol("OFFER_FAILED");
    @NotNull
    public static final Symbol POLL_FAILED_TOKEN = new Symbol("POLL_FAILED");
    @NotNull
    public static final Symbol ENQUEUE_FAILED_TOKEN = new Symbol("ENQUEUE_FAILED");
    @NotNull
    public static final Symbol ON_CLOSE_HANDLER_INVOKED_TOKEN = new Symbol("ON_CLOSE_HANDLER_INVOKED");
    /**
     * Three separate instances of a class with no instance state, so they act the same under any
     * of the implemented interfaces.
     */
    public static final GeneralHelpers FIRST_INSTANCE = new GeneralHelpers();
    public static final GeneralHelpers SECOND_INSTANCE = new GeneralHelpers();
    /**
     * Built once, when the class is initialized, with the argument 3.
     */
    public static final BoundedSlots SLOTS = new BoundedSlots(3);
    public static final GeneralHelpers THIRD_INSTANCE = new GeneralHelpers();

    @Override
    public int getLevel() {
        // Always reports 2, on every instance.
        return 2;
    }

    @Override
    public Object createCache() {
        // Returns a new concurrent sorted map on each call, ordered by the keys' natural order.
        // Keys must be mutually Comparable, or inserting them fails with ClassCastException.
        return new ConcurrentSkipListMap();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With generics erased, the cast to T is not checked at run time, so the original
        // Throwable is thrown unchanged and the declared RuntimeException is never returned.
        throw (T) thrown;
    }
}
