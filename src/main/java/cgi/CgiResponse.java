/*
 * Defines the protobuf-lite message types that carry response data: two enums that map fixed
 * integer codes to constants, and several messages with their builders. Data comes in through a
 * static parseFrom or parseDelimitedFrom, which feeds bytes to a fresh Builder's tag loop and then
 * freezes the result with buildPartial. Data goes out through writeTo, which first memoizes
 * getSerializedSize. Each message and each builder records which optional fields are present in a
 * private bitField0_ int. A builder shares list storage with the messages it produces until a
 * copy-on-write helper detaches it, so a built message never sees later builder changes.
 */
package cgi;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every enum and message type as a nested member; the private constructor means the outer
 * class itself is never instantiated, and registerAllExtensions has an empty body, so passing a
 * registry through it leaves the registry as it was.
 */
public final class CgiResponse {
    private CgiResponse() { }
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
    /**
     * Maps each response data kind to a fixed integer wire number from 0 to 10. The number equals
     * the declaration position here, but lookups go through getNumber and valueOf(int) rather than
     * ordinal(), so reordering constants would not change wire numbers as long as each second
     * constructor argument is kept.
     */
    public enum DataType
            implements Internal.EnumLite {
        DATA_RESPONSE(0, 0),
        DATA_DVR_INFO(1, 1),
        DATA_VIDEO(2, 2),
        DATA_AUDIO(3, 3),
        DATA_CAL_DATA(4, 4),
        DATA_LIVE_STATUS(5, 5),
        DATA_PB_STATUS(6, 6),
        DATA_HDD_INFO(7, 7),
        DATA_SYS_LOG(8, 8),
        DATA_PICTURE_CONTROL_GET(9, 9),
        DATA_SYS_CONF(10, 10),
        ;
        /**
         * These int constants repeat the wire numbers as compile-time constants, which lets
         * callers use them as case labels in a switch over a raw int before converting it to the
         * enum; each must stay equal to the second argument given to the matching constant above.
         */
        public static final int DATA_RESPONSE_VALUE = 0;
        public static final int DATA_DVR_INFO_VALUE = 1;
        public static final int DATA_VIDEO_VALUE = 2;
        public static final int DATA_AUDIO_VALUE = 3;
        public static final int DATA_CAL_DATA_VALUE = 4;
        public static final int DATA_LIVE_STATUS_VALUE = 5;
        public static final int DATA_PB_STATUS_VALUE = 6;
        public static final int DATA_HDD_INFO_VALUE = 7;
        public static final int DATA_SYS_LOG_VALUE = 8;
        public static final int DATA_PICTURE_CONTROL_GET_VALUE = 9;
        public static final int DATA_SYS_CONF_VALUE = 10;
        /**
         * Returns the stored wire number, not ordinal(), so the value sent on the wire comes from
         * the constructor argument alone.
         */
        @Override
        public final int getNumber() { return value; }
        /**
         * Looks up the constant for a wire number with a plain switch. Any number outside 0..10,
         * such as 11 or -1, returns null instead of throwing, so a caller decoding a number it has
         * not checked must test the result for null. This int overload sits beside the enum's
         * built-in valueOf(String), which looks up by constant name instead.
         */
        public static DataType valueOf(int value) {
            switch (value) {
                case 0: return DATA_RESPONSE;
                case 1: return DATA_DVR_INFO;
                case 2: return DATA_VIDEO;
                case 3: return DATA_AUDIO;
                case 4: return DATA_CAL_DATA;
                case 5: return DATA_LIVE_STATUS;
                case 6: return DATA_PB_STATUS;
                case 7: return DATA_HDD_INFO;
                case 8: return DATA_SYS_LOG;
                case 9: return DATA_PICTURE_CONTROL_GET;
                case 10: return DATA_SYS_CONF;
                default: return null;
            }
        }
        /**
         * Exposes the number-to-constant map that the protobuf runtime uses when it needs to
         * resolve a number for this enum type.
         */
        public static Internal.EnumLiteMap<DataType>
                internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * Created once when the enum class loads; its single method forwards to valueOf(int), so
         * it gives the same null result for numbers the switch does not list.
         */
        private static Internal.EnumLiteMap<DataType>
                internalValueMap =
                new Internal.EnumLiteMap<DataType>() {
                    public DataType findValueByNumber(int number) {
                        return DataType.valueOf(number);
                    }
                };
        /**
         * The wire number passed as the second constructor argument; the first argument, index, is
         * accepted by the constructor but not stored, so only this value is visible through
         * getNumber.
         */
        private final int value;
        private DataType(int index, int value) {
            this.value = value;
        }
    }
    /**
     * Maps error outcomes to wire numbers 0 to 7, with ERR_NO at 0; like DataType it keeps the
     * number in a field and resolves incoming numbers through valueOf(int).
     */
    public enum Error
            implements Internal.EnumLite {
        ERR_NO(0, 0),
        ERR_USER_UNKNOWN(1, 1),
        ERR_PASSWORD_MISMATCH(2, 2),
        ERR_CLIENT_LIMIT(3, 3),
        ERR_PERMISSION_DENIED(4, 4),
        ERR_NETWORK_TIMEOUT(5, 5),
        ERR_LICENSE_INVALID(6, 6),
        ERR_UNKNOWN(7, 7),
        ;
        /**
         * Compile-time copies of the codes below, kept in step with the constructor arguments so
         * that a switch on a raw int code and a switch on the enum agree.
         */
        public static final int ERR_NO_VALUE = 0;
        public static final int ERR_USER_UNKNOWN_VALUE = 1;
        public static final int ERR_PASSWORD_MISMATCH_VALUE = 2;
        public static final int ERR_CLIENT_LIMIT_VALUE = 3;
        public static final int ERR_PERMISSION_DENIED_VALUE = 4;
        public static final int ERR_NETWORK_TIMEOUT_VALUE = 5;
        public static final int ERR_LICENSE_INVALID_VALUE = 6;
        public static final int ERR_UNKNOWN_VALUE = 7;
        @Override
        public final int getNumber() { return value; }
        /**
         * Returns null for any code it does not list, for example 8 or any negative number; the
         * map returned by internalGetValueMap shares this result because it calls straight through
         * to this method.
         */
        public static Error valueOf(int value) {
            switch (value) {
                case 0: return ERR_NO;
                case 1: return ERR_USER_UNKNOWN;
                case 2: return ERR_PASSWORD_MISMATCH;
                case 3: return ERR_CLIENT_LIMIT;
                case 4: return ERR_PERMISSION_DENIED;
                case 5: return ERR_NETWORK_TIMEOUT;
                case 6: return ERR_LICENSE_INVALID;
                case 7: return ERR_UNKNOWN;
                default: return null;
            }
        }
        public static Internal.EnumLiteMap<Error>
                internalGetValueMap() {
            return internalValueMap;
        }
        private static Internal.EnumLiteMap<Error>
                internalValueMap =
                new Internal.EnumLiteMap<Error>() {
                    public Error findValueByNumber(int number) {
                        return Error.valueOf(number);
                    }
                };
        /**
         * Only the second constructor argument is kept; index is dropped, so getNumber reports
         * this value alone.
         */
        private final int value;
        private Error(int index, int value) {
            this.value = value;
        }
    }
    /**
     * Lists the read side shared by DvrInfo and DvrInfo.Builder, so code that only inspects values
     * can accept either a finished message or a builder still being filled. Each optional scalar
     * or string pairs a has method, which reports presence, with a getter that returns a default
     * when the field is absent; the repeated chName field has list, count and index accessors
     * instead of a has method.
     */
    public interface DvrInfoOrBuilder
            extends com.google.protobuf.MessageLiteOrBuilder {
        int getModel();
        boolean hasModel();
        int getVtype();
        boolean hasVtype();
        String getDvrName();
        boolean hasDvrName();
        int getChNum();
        boolean hasChNum();
        int getAvailableChmask();
        boolean hasAvailableChmask();
        List<String> getChNameList();
        int getChNameCount();
        String getChName(int index);
        boolean hasHardwareVersion();
        String getHardwareVersion();
        boolean hasKernelVersion();
        String getKernelVersion();
        boolean hasAppVersion();
        String getAppVersion();
        boolean hasMacAddress();
        String getMacAddress();
        boolean hasLicenseOk();
        boolean getLicenseOk();
        boolean hasModelName();
        String getModelName();
    }
    /**
     * Holds device description values read from or written to the protobuf wire format. Instances
     * come from a Builder or from the static parse methods, and after construction the only state
     * that changes is internal caching: string fields switch between text and byte form, and the
     * serialized size and initialization result are memoized.
     */
    public static final class DvrInfo extends
            com.google.protobuf.GeneratedMessageLite
            implements DvrInfoOrBuilder {
        /**
         * Used only by Builder.buildPartial, which fills every field and bitField0_ directly after
         * this constructor returns.
         */
        private DvrInfo(Builder builder) {
            super(builder);
        }
        /**
         * Builds the shared default instance without a builder; its fields stay at Java zero
         * values until the static block at the end of the class runs initFields.
         */
        private DvrInfo(boolean noInit) { }
        /**
         * The one instance standing for an empty message; builders compare against it by identity
         * in mergeFrom to skip work, and the clear methods for string fields read their default
         * value from it.
         */
        private static final DvrInfo defaultInstance;
        public static DvrInfo getDefaultInstance() {
            return defaultInstance;
        }
        public DvrInfo getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Presence bits of the built message: 0x1 model, 0x2 vtype, 0x4 dvrName, 0x8 chNum, 0x10
         * availableChmask, 0x20 hardwareVersion, 0x40 kernelVersion, 0x80 appVersion, 0x100
         * macAddress, 0x200 licenseOk, 0x400 modelName. The repeated chName field has no bit here,
         * while the builder spends its 0x20 on chName, so from 0x20 upward the two layouts differ
         * by one place and buildPartial translates between them.
         */
        private int bitField0_;
        public static final int MODEL_FIELD_NUMBER = 1;
        private int model_;
        /**
         * Presence is kept apart from the value: a message that carried model 0 and one that
         * carried no model both give getModel() == 0, and only this bit tells them apart.
         */
        public boolean hasModel() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getModel() {
            return model_;
        }
        public static final int VTYPE_FIELD_NUMBER = 2;
        private int vtype_;
        public boolean hasVtype() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        public int getVtype() {
            return vtype_;
        }
        public static final int DVR_NAME_FIELD_NUMBER = 3;
        /**
         * Holds either a String or a ByteString: parsing stores raw bytes, and the two accessors
         * below replace the stored form with whichever form was last asked for.
         */
        private java.lang.Object dvrName_;
        public boolean hasDvrName() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * Returns a stored String directly, or decodes stored bytes as UTF-8. The decoded String
         * replaces the bytes only when the bytes are valid UTF-8; otherwise the raw bytes stay
         * stored, so a later writeTo re-sends exactly what was received. For example, the bytes
         * 0x41 0x42 become "AB" and are cached, while a lone 0xFF byte is decoded again on every
         * call and never cached.
         */
        public String getDvrName() {
            java.lang.Object ref = dvrName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    dvrName_ = s;
                }
                return s;
            }
        }
        /**
         * Returns the UTF-8 bytes used by writeTo and getSerializedSize, replacing a stored String
         * with its encoding so the encoding is paid for once; calling getDvrName and this method
         * alternately converts the stored form back and forth on each call.
         */
        private com.google.protobuf.ByteString getDvrNameBytes() {
            java.lang.Object ref = dvrName_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                dvrName_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        public static final int CH_NUM_FIELD_NUMBER = 4;
        private int chNum_;
        public boolean hasChNum() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        public int getChNum() {
            return chNum_;
        }
        public static final int AVAILABLE_CHMASK_FIELD_NUMBER = 5;
        private int availableChmask_;
        public boolean hasAvailableChmask() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        public int getAvailableChmask() {
            return availableChmask_;
        }
        public static final int CH_NAME_FIELD_NUMBER = 6;
        /**
         * Repeated text values in arrival order; each element can be held as a String or as bytes,
         * and writeTo reads each one back as bytes through getByteString without going through a
         * String.
         */
        private com.google.protobuf.LazyStringList chName_;
        /**
         * Returns the field itself rather than a copy; on a message made by buildPartial, a list
         * the builder owned has been wrapped as unmodifiable before being handed over.
         */
        public List<String> getChNameList() {
            return chName_;
        }
        public int getChNameCount() {
            return chName_.size();
        }
        /**
         * An index outside 0..getChNameCount()-1 throws IndexOutOfBoundsException from the
         * underlying list.
         */
        public String getChName(int index) {
            return chName_.get(index);
        }
        public static final int HARDWARE_VERSION_FIELD_NUMBER = 7;
        private java.lang.Object hardwareVersion_;
        public boolean hasHardwareVersion() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        /**
         * Same text-or-bytes caching as getDvrName, applied to field 7: the decoded String is
         * cached only if the bytes are valid UTF-8.
         */
        public String getHardwareVersion() {
            java.lang.Object ref = hardwareVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    hardwareVersion_ = s;
                }
                return s;
            }
        }
        /**
         * Encodes and caches field 7 as bytes for the write and size paths.
         */
        private com.google.protobuf.ByteString
                getHardwareVersionBytes() {
            java.lang.Object ref = hardwareVersion_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                hardwareVersion_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        public static final int KERNEL_VERSION_FIELD_NUMBER = 8;
        private java.lang.Object kernelVersion_;
        public boolean hasKernelVersion() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }
        /**
         * Decodes field 8 on demand, caching the text only when the stored bytes are valid UTF-8.
         */
        public String getKernelVersion() {
            java.lang.Object ref = kernelVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    kernelVersion_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString
                getKernelVersionBytes() {
            java.lang.Object ref = kernelVersion_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                kernelVersion_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        public static final int APP_VERSION_FIELD_NUMBER = 9;
        private java.lang.Object appVersion_;
        public boolean hasAppVersion() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }
        /**
         * Decodes field 9 on demand with the same caching rule as the other text fields.
         */
        public String getAppVersion() {
            java.lang.Object ref = appVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    appVersion_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString getAppVersionBytes() {
            java.lang.Object ref = appVersion_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                appVersion_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        public static final int MAC_ADDRESS_FIELD_NUMBER = 10;
        private java.lang.Object macAddress_;
        public boolean hasMacAddress() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }
        /**
         * Decodes field 10 on demand; the value is treated only as text here, with no format check
         * on its contents.
         */
        public String getMacAddress() {
            java.lang.Object ref = macAddress_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    macAddress_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString getMacAddressBytes() {
            java.lang.Object ref = macAddress_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                macAddress_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * Unlike the other optional fields, this one's default when absent is true, not false, so
         * getLicenseOk() returns true for a message that never carried field 11; use hasLicenseOk
         * to learn whether the value was actually sent.
         */
        public static final int LICENSE_OK_FIELD_NUMBER = 11;
        private boolean licenseOk_;
        public boolean hasLicenseOk() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }
        public boolean getLicenseOk() {
            return licenseOk_;
        }
        public static final int MODEL_NAME_FIELD_NUMBER = 12;
        private java.lang.Object modelName_;
        public boolean hasModelName() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }
        /**
         * Decodes field 12 on demand, caching the String only when the stored bytes are valid
         * UTF-8.
         */
        public String getModelName() {
            java.lang.Object ref = modelName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    modelName_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString getModelNameBytes() {
            java.lang.Object ref = modelName_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                modelName_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * Sets the values read back when a field is absent: chNum 16, availableChmask 65535
         * (0xFFFF, the low 16 bits all set), licenseOk true, and empty strings or zeros elsewhere.
         * It runs only on the default instance; messages from buildPartial get every value copied
         * from the builder, whose field initializers and clear() use the same defaults.
         */
        private void initFields() {
            model_ = 0;
            vtype_ = 0;
            dvrName_ = "";
            chNum_ = 16;
            availableChmask_ = 65535;
            chName_ = com.google.protobuf.LazyStringArrayList.EMPTY;
            hardwareVersion_ = "";
            kernelVersion_ = "";
            appVersion_ = "";
            macAddress_ = "";
            licenseOk_ = true;
            modelName_ = "";
        }
        /**
         * Cache for isInitialized: -1 not yet computed, 1 initialized, 0 not. With no required
         * fields there is nothing to check, so the first call stores 1 and every call returns
         * true.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;
            memoizedIsInitialized = 1;
            return true;
        }
        /**
         * Writes only fields whose presence bit is set, in ascending field number, with each
         * chName element written as its own field 6 entry between fields 5 and 7. An absent field
         * is not written even when its default is non-zero, so a reader sees the same has results
         * and defaults that this message had.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // Computes and memoizes the size first; as a side effect every present text field is
            // converted to its byte form here, so the writes below reuse the cached ByteStrings
            // instead of encoding again.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, model_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeUInt32(2, vtype_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getDvrNameBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeUInt32(4, chNum_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeUInt32(5, availableChmask_);
            }
            for (int i = 0; i < chName_.size(); i++) {
                output.writeBytes(6, chName_.getByteString(i));
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBytes(7, getHardwareVersionBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeBytes(8, getKernelVersionBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeBytes(9, getAppVersionBytes());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeBytes(10, getMacAddressBytes());
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeBool(11, licenseOk_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeBytes(12, getModelNameBytes());
            }
        }
        /**
         * Serialized length cache, -1 until first computed; the cache stays correct because the
         * fields of a built message do not change afterwards.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Adds the tag plus the encoded value for each present field. For example, a message with
         * only model = 5 and dvrName = "ab" gives computeUInt32Size(1, 5) = 1 tag byte + 1 value
         * byte = 2, plus computeBytesSize(3, ...) = 1 tag + 1 length + 2 bytes = 4, for a total of
         * 6.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, model_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(2, vtype_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(3, getDvrNameBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(4, chNum_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(5, availableChmask_);
            }
            {
                // chName entries each cost a length prefix plus their bytes, summed here without
                // tags; the tags are added after the loop at one byte apiece, because field 6 with
                // the length-delimited wire type encodes as the single byte 50. For ["ab", "c"]
                // that is (1+2) + (1+1) = 5 data bytes plus 2 tag bytes, 7 in all.
                int dataSize = 0;
                for (int i = 0; i < chName_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeBytesSizeNoTag(chName_.getByteString(i));
                }
                size += dataSize;
                size += 1 * getChNameList().size();
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(7, getHardwareVersionBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(8, getKernelVersionBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(9, getAppVersionBytes());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(10, getMacAddressBytes());
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBoolSize(11, licenseOk_);
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(12, getModelNameBytes());
            }
            memoizedSerializedSize = size;
            return size;
        }
        /**
         * Fixes the Java serialization version number; writeReplace below hands the actual Java
         * serialization over to the replacement object that the superclass supplies.
         */
        private static final long serialVersionUID = 0L;
        @java.lang.Override
        protected java.lang.Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }
        /**
         * Parses a whole ByteString: a fresh builder consumes every field, then buildParsed
         * freezes the result. The cast is needed because the mergeFrom overload inherited from the
         * library builder is declared to return the generic builder type. Malformed bytes surface
         * as InvalidProtocolBufferException from the merge.
         */
        public static DvrInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        /**
         * Same as the single-argument form, except that the registry is passed down to
         * parseUnknownField for any tag this message does not list.
         */
        public static DvrInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        /**
         * Parses an entire byte array as one message; trailing or truncated data is handled by the
         * library's reader, not here.
         */
        public static DvrInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static DvrInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        /**
         * Reads the InputStream to its end, so the stream must contain exactly one message; use
         * parseDelimitedFrom to read several messages back to back from one stream.
         */
        public static DvrInfo parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static DvrInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                    .buildParsed();
        }
        /**
         * Reads one length-prefixed message so that several can share a stream. It returns null
         * when mergeDelimitedFrom reports that the stream ended before another length prefix,
         * which is how a reader loop detects that no messages remain.
         */
        public static DvrInfo parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static DvrInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        /**
         * Merges from an existing CodedInputStream until readTag reports the end of input or of
         * the current limit.
         */
        public static DvrInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static DvrInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // No cast here, because this mergeFrom overload is the one declared on Builder, which
            // already returns Builder.
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }
        /**
         * Every new builder starts from the defaults in its field initializers, with all presence
         * bits clear.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Starts a builder holding the prototype's present fields; chName is shared with the
         * prototype until the builder first changes it, through the copy in ensureChNameIsMutable.
         */
        public static Builder newBuilder(DvrInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Mutable staging object for DvrInfo. Setters record values and presence bits, and build
         * or buildPartial copies them into a new message. Its bitField0_ uses its own layout, and
         * lists handed to a message are frozen, so later builder changes never reach a message
         * already built.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        DvrInfo, Builder>
                implements DvrInfoOrBuilder {
            /**
             * The hook called here has an empty body, so construction only runs the field
             * initializers below.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Resets every field to its default and clears its builder bit, including bit 0x20, so
             * the next chName change copies from the shared empty list instead of writing into it;
             * the defaults match those initFields gives the message.
             */
            public Builder clear() {
                super.clear();
                model_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                vtype_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                dvrName_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                chNum_ = 16;
                bitField0_ = (bitField0_ & ~0x00000008);
                availableChmask_ = 65535;
                bitField0_ = (bitField0_ & ~0x00000010);
                chName_ = com.google.protobuf.LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000020);
                hardwareVersion_ = "";
                bitField0_ = (bitField0_ & ~0x00000040);
                kernelVersion_ = "";
                bitField0_ = (bitField0_ & ~0x00000080);
                appVersion_ = "";
                bitField0_ = (bitField0_ & ~0x00000100);
                macAddress_ = "";
                bitField0_ = (bitField0_ & ~0x00000200);
                licenseOk_ = true;
                bitField0_ = (bitField0_ & ~0x00000400);
                modelName_ = "";
                bitField0_ = (bitField0_ & ~0x00000800);
                return this;
            }
            /**
             * Copies through buildPartial, which also freezes this builder's owned chName list, so
             * afterwards both this builder and the clone copy the list before their next change to
             * it.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public DvrInfo getDefaultInstanceForType() {
                return DvrInfo.getDefaultInstance();
            }
            /**
             * Throws an uninitialized-message exception if the result fails isInitialized; since
             * this message has no required fields that check always passes, so build returns what
             * buildPartial returns.
             */
            public DvrInfo build() {
                DvrInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            /**
             * Used by the parse paths, so that a failed initialization check would surface as
             * InvalidProtocolBufferException, the same checked type that malformed bytes produce;
             * with no required fields it returns the buildPartial result unchanged.
             */
            private DvrInfo buildParsed()
                    throws com.google.protobuf.InvalidProtocolBufferException {
                DvrInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }
            /**
             * Creates the message and copies every field value whether present or not, while
             * rebuilding the presence bits in the message's layout. Builder bits 0x1 to 0x10 carry
             * over unchanged, builder bit 0x20 has no message counterpart, and builder bits 0x40
             * to 0x800 shift down one place. For example, a builder with vtype and hardwareVersion
             * set holds 0x2 | 0x40 = 0x42 and yields a message holding 0x2 | 0x20 = 0x22, which
             * hasHardwareVersion() reads.
             */
            public DvrInfo buildPartial() {
                DvrInfo result = new DvrInfo(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.model_ = model_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.vtype_ = vtype_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.dvrName_ = dvrName_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.chNum_ = chNum_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.availableChmask_ = availableChmask_;
                // If this builder owns a private chName list, it is wrapped as unmodifiable and
                // the ownership bit is cleared before the list goes to the message, so a later add
                // on this builder copies first and the built message never sees the change. If the
                // bit is already clear, the list is shared and passes on as it is.
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    chName_ =
                            new com.google.protobuf.UnmodifiableLazyStringList(
                                    chName_);
                    bitField0_ = (bitField0_ & ~0x00000020);
                }
                result.chName_ = chName_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.hardwareVersion_ = hardwareVersion_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.kernelVersion_ = kernelVersion_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.appVersion_ = appVersion_;
                if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.macAddress_ = macAddress_;
                if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.licenseOk_ = licenseOk_;
                if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
                    to_bitField0_ |= 0x00000400;
                }
                result.modelName_ = modelName_;
                // Only the translated bits are stored, so a value copied from an absent field
                // stays invisible to the has methods and is skipped by writeTo.
                result.bitField0_ = to_bitField0_;
                return result;
            }
            /**
             * Copies into this builder each scalar or text field that is present in other,
             * overwriting what is here, and appends other's chName entries after the existing
             * ones; fields absent in other leave this builder untouched. Merging the default
             * instance returns at once by identity, which gives the same outcome any message with
             * nothing present would.
             */
            public Builder mergeFrom(DvrInfo other) {
                if (other == DvrInfo.getDefaultInstance()) return this;
                if (other.hasModel()) {
                    setModel(other.getModel());
                }
                if (other.hasVtype()) {
                    setVtype(other.getVtype());
                }
                if (other.hasDvrName()) {
                    // Goes through other's getter, so a stored byte form is decoded first and the
                    // copy lands in this builder as a String.
                    setDvrName(other.getDvrName());
                }
                if (other.hasChNum()) {
                    setChNum(other.getChNum());
                }
                if (other.hasAvailableChmask()) {
                    setAvailableChmask(other.getAvailableChmask());
                }
                // When this builder has no entries yet, it adopts other's list object instead of
                // copying it and clears its ownership bit, so ensureChNameIsMutable copies the
                // list before any later change; otherwise it makes its own list private and
                // appends. For example, merging ["a"] into an empty builder and then calling
                // addChName("b") leaves other still holding ["a"] and this builder holding ["a",
                // "b"].
                if (!other.chName_.isEmpty()) {
                    if (chName_.isEmpty()) {
                        chName_ = other.chName_;
                        bitField0_ = (bitField0_ & ~0x00000020);
                    } else {
                        ensureChNameIsMutable();
                        chName_.addAll(other.chName_);
                    }
                }
                if (other.hasHardwareVersion()) {
                    setHardwareVersion(other.getHardwareVersion());
                }
                if (other.hasKernelVersion()) {
                    setKernelVersion(other.getKernelVersion());
                }
                if (other.hasAppVersion()) {
                    setAppVersion(other.getAppVersion());
                }
                if (other.hasMacAddress()) {
                    setMacAddress(other.getMacAddress());
                }
                if (other.hasLicenseOk()) {
                    setLicenseOk(other.getLicenseOk());
                }
                if (other.hasModelName()) {
                    setModelName(other.getModelName());
                }
                return this;
            }
            /**
             * No required fields, so the builder always counts as complete.
             */
            public final boolean isInitialized() {
                return true;
            }
            /**
             * Reads fields until the end of input or of the current limit. Each tag packs field
             * number and wire type as number * 8 + type, so 8 is field 1 as a varint, 26 is field
             * 3 length-delimited and 88 is field 11 as a varint. A field seen twice overwrites a
             * scalar or text value and appends to chName. Tags this switch does not list go to
             * parseUnknownField, which consumes them; its false return, given for an end-group
             * tag, stops the loop.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                while (true) {
                    // readTag yields 0 once the input or the current limit is used up, and case 0
                    // turns that into a normal return.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // The position of default among the case labels does not matter in a Java
                        // switch; any tag not matched by another case ends up here.
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            model_ = input.readUInt32();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            vtype_ = input.readUInt32();
                            break;
                        }
                        case 26: {
                            bitField0_ |= 0x00000004;
                            // Keeps the raw bytes; decoding to text waits until a getter asks for
                            // it.
                            dvrName_ = input.readBytes();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            chNum_ = input.readUInt32();
                            break;
                        }
                        case 40: {
                            bitField0_ |= 0x00000010;
                            availableChmask_ = input.readUInt32();
                            break;
                        }
                        // Each field 6 entry adds one element; ensureChNameIsMutable runs first,
                        // so an adopted or shared empty list is copied before the add.
                        case 50: {
                            ensureChNameIsMutable();
                            chName_.add(input.readBytes());
                            break;
                        }
                        case 58: {
                            bitField0_ |= 0x00000040;
                            hardwareVersion_ = input.readBytes();
                            break;
                        }
                        case 66: {
                            bitField0_ |= 0x00000080;
                            kernelVersion_ = input.readBytes();
                            break;
                        }
                        case 74: {
                            bitField0_ |= 0x00000100;
                            appVersion_ = input.readBytes();
                            break;
                        }
                        case 82: {
                            bitField0_ |= 0x00000200;
                            macAddress_ = input.readBytes();
                            break;
                        }
                        // Field 11 arrives as a varint; readBool treats any non-zero value as
                        // true.
                        case 88: {
                            bitField0_ |= 0x00000400;
                            licenseOk_ = input.readBool();
                            break;
                        }
                        case 98: {
                            // Field 12 sets builder bit 0x800; buildPartial maps it to message bit
                            // 0x400.
                            bitField0_ |= 0x00000800;
                            modelName_ = input.readBytes();
                            break;
                        }
                    }
                }
            }
            /**
             * Builder presence bits: 0x1 to 0x10 for model, vtype, dvrName, chNum and
             * availableChmask; 0x20 marks chName_ as a list this builder owns; 0x40 to 0x800 for
             * hardwareVersion, kernelVersion, appVersion, macAddress, licenseOk and modelName.
             */
            private int bitField0_;
            private int model_;
            public boolean hasModel() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public int getModel() {
                return model_;
            }
            public Builder setModel(int value) {
                bitField0_ |= 0x00000001;
                model_ = value;
                return this;
            }
            public Builder clearModel() {
                bitField0_ = (bitField0_ & ~0x00000001);
                model_ = 0;
                return this;
            }
            private int vtype_;
            public boolean hasVtype() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            public int getVtype() {
                return vtype_;
            }
            public Builder setVtype(int value) {
                bitField0_ |= 0x00000002;
                vtype_ = value;
                return this;
            }
            public Builder clearVtype() {
                bitField0_ = (bitField0_ & ~0x00000002);
                vtype_ = 0;
                return this;
            }
            private Object dvrName_ = "";
            public boolean hasDvrName() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            /**
             * Decodes stored bytes and caches the String without the UTF-8 validity check the
             * message getter makes, so after this call the builder holds decoded text and bytes
             * that were not valid UTF-8 are no longer kept in their original form.
             */
            public String getDvrName() {
                Object ref = dvrName_;
                if (!(ref instanceof String)) {
                    String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    dvrName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * Rejects null with NullPointerException before touching any state, so a failed call
             * leaves presence bit 0x4 and the old value as they were.
             */
            public Builder setDvrName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                dvrName_ = value;
                return this;
            }
            /**
             * Clears the presence bit and restores the value from the default instance, which is
             * the empty string.
             */
            public Builder clearDvrName() {
                bitField0_ = (bitField0_ & ~0x00000004);
                dvrName_ = getDefaultInstance().getDvrName();
                return this;
            }
            /**
             * Package-private byte form with no null check and no chaining; it stores the bytes as
             * given and marks the field present.
             */
            void setDvrName(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000004;
                dvrName_ = value;
            }
            /**
             * Starts at 16, the same default initFields gives the message, so getChNum agrees on
             * builder and message before anything is set; clearChNum puts 16 back.
             */
            private int chNum_ = 16;
            public boolean hasChNum() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }
            public int getChNum() {
                return chNum_;
            }
            public Builder setChNum(int value) {
                bitField0_ |= 0x00000008;
                chNum_ = value;
                return this;
            }
            public Builder clearChNum() {
                bitField0_ = (bitField0_ & ~0x00000008);
                chNum_ = 16;
                return this;
            }
            /**
             * Starts at 65535, matching the message default; in binary that is sixteen 1 bits, so
             * with nothing set, bits 0 to 15 all read as set and bits 16 to 31 as clear.
             */
            private int availableChmask_ = 65535;
            public boolean hasAvailableChmask() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }
            public int getAvailableChmask() {
                return availableChmask_;
            }
            public Builder setAvailableChmask(int value) {
                bitField0_ |= 0x00000010;
                availableChmask_ = value;
                return this;
            }
            public Builder clearAvailableChmask() {
                bitField0_ = (bitField0_ & ~0x00000010);
                availableChmask_ = 65535;
                return this;
            }
            /**
             * Starts as the shared empty list, which this builder must never write into; bit 0x20
             * records whether chName_ has been replaced by a list this builder owns.
             */
            private com.google.protobuf.LazyStringList chName_ =
                    com.google.protobuf.LazyStringArrayList.EMPTY;
            /**
             * Copy-on-write guard called before every change: when the ownership bit is clear it
             * copies the current contents into a new LazyStringArrayList and sets the bit, so the
             * shared empty list, a list adopted in mergeFrom, or one handed to a built message is
             * never altered.
             */
            private void ensureChNameIsMutable() {
                if (!((bitField0_ & 0x00000020) == 0x00000020)) {
                    chName_ = new com.google.protobuf.LazyStringArrayList(chName_);
                    bitField0_ |= 0x00000020;
                }
            }
            /**
             * Returns an unmodifiable view of the list object held right now; because
             * ensureChNameIsMutable may later replace that object, a view taken before such a copy
             * keeps showing the old contents.
             */
            public List<String> getChNameList() {
                return java.util.Collections.unmodifiableList(chName_);
            }
            public int getChNameCount() {
                return chName_.size();
            }
            public String getChName(int index) {
                return chName_.get(index);
            }
            /**
             * Null is rejected first; an index outside 0..count-1 then throws
             * IndexOutOfBoundsException from the list, after the list has already been made
             * private.
             */
            public Builder setChName(
                    int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureChNameIsMutable();
                chName_.set(index, value);
                return this;
            }
            public Builder addChName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureChNameIsMutable();
                chName_.add(value);
                return this;
            }
            /**
             * Makes the list private, then lets the library helper append the values in iteration
             * order.
             */
            public Builder addAllChName(
                    Iterable<String> values) {
                ensureChNameIsMutable();
                super.addAll(values, chName_);
                return this;
            }
            /**
             * Drops the list rather than emptying it in place, because the current list may be
             * shared with a built message or another builder.
             */
            public Builder clearChName() {
                chName_ = com.google.protobuf.LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000020);
                return this;
            }
            /**
             * Package-private form that appends raw bytes without a null check.
             */
            void addChName(com.google.protobuf.ByteString value) {
                ensureChNameIsMutable();
                chName_.add(value);
            }
            private java.lang.Object hardwareVersion_ = "";
            public boolean hasHardwareVersion() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }
            /**
             * Converts stored bytes to text and caches it unconditionally, as this builder's
             * getDvrName does, for field 7.
             */
            public String getHardwareVersion() {
                Object ref = hardwareVersion_;
                if (!(ref instanceof String)) {
                    String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    hardwareVersion_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public Builder setHardwareVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                hardwareVersion_ = value;
                return this;
            }
            /**
             * Takes its default from the message default instance, the empty string, and clears
             * bit 0x40.
             */
            public Builder clearHardwareVersion() {
                bitField0_ = (bitField0_ & ~0x00000040);
                hardwareVersion_ = getDefaultInstance().getHardwareVersion();
                return this;
            }
            void setHardwareVersion(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000040;
                hardwareVersion_ = value;
            }
            private java.lang.Object kernelVersion_ = "";
            public boolean hasKernelVersion() {
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }
            /**
             * Same unconditional byte-to-text conversion as the other builder text getters, for
             * field 8.
             */
            public String getKernelVersion() {
                Object ref = kernelVersion_;
                if (!(ref instanceof String)) {
                    String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    kernelVersion_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public Builder setKernelVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000080;
                kernelVersion_ = value;
                return this;
            }
            public Builder clearKernelVersion() {
                bitField0_ = (bitField0_ & ~0x00000080);
                kernelVersion_ = getDefaultInstance().getKernelVersion();
                return this;
            }
            void setKernelVersion(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000080;
                kernelVersion_ = value;
            }
            private java.lang.Object appVersion_ = "";
            public boolean hasAppVersion() {
                return ((bitField0_ & 0x00000100) == 0x00000100);
            }
            /**
             * Same unconditional conversion, for field 9, stored under builder bit 0x100.
             */
            public String getAppVersion() {
                Object ref = appVersion_;
                if (!(ref instanceof String)) {
                    String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    appVersion_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public Builder setAppVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000100;
                appVersion_ = value;
                return this;
            }
            public Builder clearAppVersion() {
                bitField0_ = (bitField0_ & ~0x00000100);
                appVersion_ = getDefaultInstance().getAppVersion();
                return this;
            }
            void setAppVersion(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000100;
                appVersion_ = value;
            }
            private java.lang.Object macAddress_ = "";
            public boolean hasMacAddress() {
                return ((bitField0_ & 0x00000200) == 0x00000200);
            }
            /**
             * Same unconditional conversion, for field 10, stored under builder bit 0x200.
             */
            public String getMacAddress() {
                Object ref = macAddress_;
                if (!(ref instanceof String)) {
                    String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    macAddress_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public Builder setMacAddress(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000200;
                macAddress_ = value;
                return this;
            }
            public Builder clearMacAddress() {
                bitField0_ = (bitField0_ & ~0x00000200);
                macAddress_ = getDefaultInstance().getMacAddress();
                return this;
            }
            void setMacAddress(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000200;
                macAddress_ = value;
            }
            /**
             * Defaults to true to match the message; clearLicenseOk puts true back, so after
             * clearing, hasLicenseOk() is false while getLicenseOk() is still true.
             */
            private boolean licenseOk_ = true;
            public boolean hasLicenseOk() {
                return ((bitField0_ & 0x00000400) == 0x00000400);
            }
            public boolean getLicenseOk() {
                return licenseOk_;
            }
            public Builder setLicenseOk(boolean value) {
                bitField0_ |= 0x00000400;
                licenseOk_ = value;
                return this;
            }
            public Builder clearLicenseOk() {
                bitField0_ = (bitField0_ & ~0x00000400);
                licenseOk_ = true;
                return this;
            }
            /**
             * Held under builder bit 0x800, the highest bit DvrInfo.Builder uses.
             */
            private java.lang.Object modelName_ = "";
            public boolean hasModelName() {
                return ((bitField0_ & 0x00000800) == 0x00000800);
            }
            public String getModelName() {
                Object ref = modelName_;
                if (!(ref instanceof String)) {
                    String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    modelName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public Builder setModelName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000800;
                modelName_ = value;
                return this;
            }
            public Builder clearModelName() {
                bitField0_ = (bitField0_ & ~0x00000800);
                modelName_ = getDefaultInstance().getModelName();
                return this;
            }
            void setModelName(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000800;
                modelName_ = value;
            }
        }
        static {
            // Runs when the class initializes, after the static fields above it; initFields fills
            // the defaults that getDefaultInstance returns and that the clear methods of text
            // fields read.
            defaultInstance = new DvrInfo(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Read side shared by HddInfo and its builder: one optional uint32 and a repeated list of
     * nested Info messages.
     */
    public interface HddInfoOrBuilder
            extends com.google.protobuf.MessageLiteOrBuilder {
        int getAvailableTime();
        boolean hasAvailableTime();
        List<HddInfo.Info> getInfoList();
        HddInfo.Info getInfo(int index);
        int getInfoCount();
    }
    /**
     * Carries an optional availableTime number and a list of Info entries, each a nested message
     * of its own; on the wire the list is a run of field 2 entries, each one a length-prefixed
     * encoded Info.
     */
    public static final class HddInfo extends
            com.google.protobuf.GeneratedMessageLite
            implements HddInfoOrBuilder {
        private HddInfo(Builder builder) {
            super(builder);
        }
        private HddInfo(boolean noInit) { }
        private static final HddInfo defaultInstance;
        public static HddInfo getDefaultInstance() {
            return defaultInstance;
        }
        public HddInfo getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Only bit 0x1, for availableTime, is used on the message; the Info list has no presence
         * bit.
         */
        private int bitField0_;
        public static final int AVAILABLE_TIME_FIELD_NUMBER = 1;
        private int availableTime_;
        public boolean hasAvailableTime() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getAvailableTime() {
            return availableTime_;
        }
        public static final int INFO_FIELD_NUMBER = 2;
        /**
         * Holds the Info entries in wire order; it is the shared empty list or a list the builder
         * has frozen or shared, and the builder copies before any change of its own.
         */
        private List<Info> info_;
        public List<Info> getInfoList() {
            return info_;
        }
        /**
         * Returns the same list typed by the read-only interface, so callers can handle entries
         * through InfoOrBuilder.
         */
        public List<? extends InfoOrBuilder> getInfoOrBuilderList() {
            return info_;
        }
        public int getInfoCount() {
            return info_.size();
        }
        public Info getInfo(int index) {
            return info_.get(index);
        }
        public InfoOrBuilder getInfoOrBuilder(
                int index) {
            return info_.get(index);
        }
        /**
         * availableTime defaults to 0 and the list to the shared empty list.
         */
        private void initFields() {
            availableTime_ = 0;
            info_ = java.util.Collections.emptyList();
        }
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;
            memoizedIsInitialized = 1;
            return true;
        }
        /**
         * Writes availableTime if present, then each Info as a tag, a length taken from that
         * Info's size, and its bytes.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // Memoizes this message's size, which in turn asks each Info for its size, so the
            // nested sizes are cached before writeMessage needs them as length prefixes.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, availableTime_);
            }
            for (int i = 0; i < info_.size(); i++) {
                output.writeMessage(2, info_.get(i));
            }
        }
        private int memoizedSerializedSize = -1;
        /**
         * Each Info costs its tag byte, a length varint and its own size. For example, with
         * availableTime = 10 and one Info holding only total = 1: computeUInt32Size(1, 10) = 2,
         * the Info's own size is 2, so computeMessageSize(2, ...) = 1 + 1 + 2 = 4, for a total of
         * 6.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, availableTime_);
            }
            for (int i = 0; i < info_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(2, info_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }
        private static final long serialVersionUID = 0L;
        @java.lang.Override
        protected java.lang.Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }
        /**
         * Parses one HddInfo from a ByteString; nested Info entries are parsed by the builder's
         * case 18 as they are met.
         */
        public static HddInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static HddInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static HddInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static HddInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static HddInfo parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static HddInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                    .buildParsed();
        }
        /**
         * Reads one length-prefixed HddInfo, returning null when the stream has no further
         * message.
         */
        public static HddInfo parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static HddInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static HddInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static HddInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies availableTime if present and adopts the prototype's Info list until the builder
         * changes it.
         */
        public static Builder newBuilder(HddInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Builder bits: 0x1 marks availableTime as present, and 0x2 marks info_ as a list this
         * builder owns and may change in place.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        HddInfo, Builder>
                implements HddInfoOrBuilder {
            private Builder() {
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Resets both fields; replacing info_ with the shared empty list instead of clearing
             * it in place leaves any message built earlier intact.
             */
            public Builder clear() {
                super.clear();
                availableTime_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                info_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }
            /**
             * Copies through buildPartial, which also freezes this builder's list, so afterwards
             * both this builder and the clone copy it before their next list change.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public HddInfo getDefaultInstanceForType() {
                return HddInfo.getDefaultInstance();
            }
            public HddInfo build() {
                HddInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            private HddInfo buildParsed()
                    throws com.google.protobuf.InvalidProtocolBufferException {
                HddInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }
            /**
             * Carries bit 0x1 over unchanged; bit 0x2 has no message counterpart. An owned list is
             * wrapped as unmodifiable and its ownership bit cleared, so a later addInfo on this
             * builder copies first and the built message keeps its own entries.
             */
            public HddInfo buildPartial() {
                HddInfo result = new HddInfo(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.availableTime_ = availableTime_;
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    info_ = java.util.Collections.unmodifiableList(info_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.info_ = info_;
                result.bitField0_ = to_bitField0_;
                return result;
            }
            /**
             * Overwrites availableTime if other has it and appends other's Info entries; an empty
             * builder adopts other's list by reference and clears bit 0x2, so the list is copied
             * before any change here. The Info objects themselves are shared, and a built Info's
             * fields are not changed afterwards.
             */
            public Builder mergeFrom(HddInfo other) {
                if (other == HddInfo.getDefaultInstance()) return this;
                if (other.hasAvailableTime()) {
                    setAvailableTime(other.getAvailableTime());
                }
                if (!other.info_.isEmpty()) {
                    if (info_.isEmpty()) {
                        info_ = other.info_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureInfoIsMutable();
                        info_.addAll(other.info_);
                    }
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            /**
             * Tag 8 is field 1 as a varint and tag 18 is field 2 as a length-delimited nested
             * message; any other tag is skipped by parseUnknownField.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            availableTime_ = input.readUInt32();
                            break;
                        }
                        // Parses the nested entry with its own fresh builder; readMessage reads
                        // the length prefix and confines that builder's loop to exactly that many
                        // bytes, and buildPartial freezes the Info before it is appended. Two
                        // field 2 entries therefore give two list elements, not one merged Info.
                        case 18: {
                            Info.Builder subBuilder = Info.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addInfo(subBuilder.buildPartial());
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            private int availableTime_;
            public boolean hasAvailableTime() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public int getAvailableTime() {
                return availableTime_;
            }
            public Builder setAvailableTime(int value) {
                bitField0_ |= 0x00000001;
                availableTime_ = value;
                return this;
            }
            public Builder clearAvailableTime() {
                bitField0_ = (bitField0_ & ~0x00000001);
                availableTime_ = 0;
                return this;
            }
            /**
             * Starts as the shared empty list; bit 0x2 is set only once ensureInfoIsMutable has
             * replaced it with a private ArrayList.
             */
            private List<Info> info_ =
                    java.util.Collections.emptyList();
            /**
             * Copies into a new ArrayList when the list is shared or is the shared empty list,
             * then sets bit 0x2; every list change calls this first.
             */
            private void ensureInfoIsMutable() {
                if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                    info_ = new ArrayList<Info>(info_);
                    bitField0_ |= 0x00000002;
                }
            }
            /**
             * Unmodifiable view of the list object held now; a later copy-on-write leaves an older
             * view showing the old contents.
             */
            public List<Info> getInfoList() {
                return java.util.Collections.unmodifiableList(info_);
            }
            public int getInfoCount() {
                return info_.size();
            }
            public Info getInfo(int index) {
                return info_.get(index);
            }
            /**
             * Replaces the entry at index; null throws before the list is touched, and an index
             * outside 0..count-1 throws IndexOutOfBoundsException.
             */
            public Builder setInfo(
                    int index, Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureInfoIsMutable();
                info_.set(index, value);
                return this;
            }
            /**
             * Stores builderForValue.build(), a snapshot, so changes made to that builder
             * afterwards do not reach the stored Info.
             */
            public Builder setInfo(
                    int index, Info.Builder builderForValue) {
                ensureInfoIsMutable();
                info_.set(index, builderForValue.build());
                return this;
            }
            public Builder addInfo(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureInfoIsMutable();
                info_.add(value);
                return this;
            }
            /**
             * Inserts at index, shifting later entries up; an index equal to getInfoCount()
             * appends at the end.
             */
            public Builder addInfo(
                    int index, Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureInfoIsMutable();
                info_.add(index, value);
                return this;
            }
            /**
             * Appends a snapshot built from the given builder, with no null check on the builder.
             */
            public Builder addInfo(
                    Info.Builder builderForValue) {
                ensureInfoIsMutable();
                info_.add(builderForValue.build());
                return this;
            }
            public Builder addInfo(
                    int index, Info.Builder builderForValue) {
                ensureInfoIsMutable();
                info_.add(index, builderForValue.build());
                return this;
            }
            /**
             * Makes the list private, then lets the library helper append every value in iteration
             * order.
             */
            public Builder addAllInfo(
                    Iterable<? extends Info> values) {
                ensureInfoIsMutable();
                super.addAll(values, info_);
                return this;
            }
            /**
             * Drops the list rather than emptying it, since it may be shared with a built message
             * or an adopted source.
             */
            public Builder clearInfo() {
                info_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }
            /**
             * Removes the entry and shifts later ones down; it works on a private copy, so a
             * message built earlier keeps the removed entry.
             */
            public Builder removeInfo(int index) {
                ensureInfoIsMutable();
                info_.remove(index);
                return this;
            }
        }
        /**
         * Read side of one Info entry, shared by the message and its builder.
         */
        public interface InfoOrBuilder
                extends com.google.protobuf.MessageLiteOrBuilder {
            boolean hasModel();
            String getModel();
            boolean hasMounted();
            boolean getMounted();
            boolean hasTotal();
            int getTotal();
            boolean hasUsed();
            int getUsed();
        }
        /**
         * Describes one entry in HddInfo's list: an optional model string, a mounted flag and two
         * uint32 numbers, total and used. Since it has no repeated field, its presence bits are
         * laid out the same way in the message and in its builder.
         */
        public static final class Info extends
                com.google.protobuf.GeneratedMessageLite
                implements InfoOrBuilder {
            private Info(Builder builder) {
                super(builder);
            }
            private Info(boolean noInit) { }
            private static final Info defaultInstance;
            public static Info getDefaultInstance() {
                return defaultInstance;
            }
            public Info getDefaultInstanceForType() {
                return defaultInstance;
            }
            /**
             * Bits 0x1 model, 0x2 mounted, 0x4 total, 0x8 used, used identically by Info.Builder.
             */
            private int bitField0_;
            public static final int MODEL_FIELD_NUMBER = 1;
            private java.lang.Object model_;
            public boolean hasModel() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * Caches the decoded String only when the stored bytes are valid UTF-8, so invalid
             * bytes survive unchanged for re-serialization.
             */
            public String getModel() {
                Object ref = model_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                        model_ = s;
                    }
                    return s;
                }
            }
            /**
             * Converts stored text to UTF-8 bytes and caches them for writeTo and
             * getSerializedSize.
             */
            private com.google.protobuf.ByteString getModelBytes() {
                Object ref = model_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.copyFromUtf8(
                                    (String) ref);
                    model_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }
            public static final int MOUNTED_FIELD_NUMBER = 2;
            /**
             * Absent and false read the same through getMounted; only hasMounted tells them apart.
             */
            private boolean mounted_;
            public boolean hasMounted() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            public boolean getMounted() {
                return mounted_;
            }
            public static final int TOTAL_FIELD_NUMBER = 3;
            private int total_;
            public boolean hasTotal() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            public int getTotal() {
                return total_;
            }
            public static final int USED_FIELD_NUMBER = 4;
            private int used_;
            public boolean hasUsed() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }
            public int getUsed() {
                return used_;
            }
            /**
             * Defaults when absent: empty model, mounted false, total and used 0.
             */
            private void initFields() {
                model_ = "";
                mounted_ = false;
                total_ = 0;
                used_ = 0;
            }
            private byte memoizedIsInitialized = -1;
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != -1) return isInitialized == 1;
                memoizedIsInitialized = 1;
                return true;
            }
            /**
             * Writes present fields in order 1 to 4: model as bytes, mounted as a one-byte bool,
             * and total and used as varints.
             */
            public void writeTo(com.google.protobuf.CodedOutputStream output)
                    throws java.io.IOException {
                getSerializedSize();
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    output.writeBytes(1, getModelBytes());
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    output.writeBool(2, mounted_);
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    output.writeUInt32(3, total_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    output.writeUInt32(4, used_);
                }
            }
            private int memoizedSerializedSize = -1;
            /**
             * For model "ST", mounted true and total 1000: the bytes field costs 1 + 1 + 2 = 4,
             * the bool field 1 + 1 = 2, and 1000 needs two varint bytes so total costs 1 + 2 = 3,
             * giving 9.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) return size;
                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    size += com.google.protobuf.CodedOutputStream
                            .computeBytesSize(1, getModelBytes());
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += com.google.protobuf.CodedOutputStream
                            .computeBoolSize(2, mounted_);
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    size += com.google.protobuf.CodedOutputStream
                            .computeUInt32Size(3, total_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    size += com.google.protobuf.CodedOutputStream
                            .computeUInt32Size(4, used_);
                }
                memoizedSerializedSize = size;
                return size;
            }
            private static final long serialVersionUID = 0L;
            @java.lang.Override
            protected java.lang.Object writeReplace()
                    throws java.io.ObjectStreamException {
                return super.writeReplace();
            }
            /**
             * Parses a single Info on its own; inside an HddInfo, entries are read by HddInfo's
             * builder instead.
             */
            public static Info parseFrom(
                    com.google.protobuf.ByteString data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
            }
            public static Info parseFrom(
                    com.google.protobuf.ByteString data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                        .buildParsed();
            }
            public static Info parseFrom(byte[] data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
            }
            public static Info parseFrom(
                    byte[] data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                        .buildParsed();
            }
            public static Info parseFrom(java.io.InputStream input)
                    throws java.io.IOException {
                return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
            }
            public static Info parseFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                        .buildParsed();
            }
            public static Info parseDelimitedFrom(java.io.InputStream input)
                    throws java.io.IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input)) {
                    return builder.buildParsed();
                } else {
                    return null;
                }
            }
            public static Info parseDelimitedFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                    return builder.buildParsed();
                } else {
                    return null;
                }
            }
            public static Info parseFrom(
                    com.google.protobuf.CodedInputStream input)
                    throws java.io.IOException {
                return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
            }
            public static Info parseFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildParsed();
            }
            public static Builder newBuilder() {
                return Builder.create();
            }
            public Builder newBuilderForType() {
                return newBuilder();
            }
            public static Builder newBuilder(Info prototype) {
                return newBuilder().mergeFrom(prototype);
            }
            public Builder toBuilder() {
                return newBuilder(this);
            }
            /**
             * Builder for one Info entry; its presence bits need no translation because Info has
             * no repeated field.
             */
            public static final class Builder extends
                    com.google.protobuf.GeneratedMessageLite.Builder<
                            Info, Builder>
                    implements InfoOrBuilder {
                private Builder() {
                    maybeForceBuilderInitialization();
                }
                private void maybeForceBuilderInitialization() {
                }
                private static Builder create() {
                    return new Builder();
                }
                /**
                 * Resets all four fields to their defaults and clears bits 0x1 to 0x8.
                 */
                public Builder clear() {
                    super.clear();
                    model_ = "";
                    bitField0_ = (bitField0_ & ~0x00000001);
                    mounted_ = false;
                    bitField0_ = (bitField0_ & ~0x00000002);
                    total_ = 0;
                    bitField0_ = (bitField0_ & ~0x00000004);
                    used_ = 0;
                    bitField0_ = (bitField0_ & ~0x00000008);
                    return this;
                }
                public Builder clone() {
                    return create().mergeFrom(buildPartial());
                }
                public Info getDefaultInstanceForType() {
                    return Info.getDefaultInstance();
                }
                public Info build() {
                    Info result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }
                private Info buildParsed()
                        throws com.google.protobuf.InvalidProtocolBufferException {
                    Info result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(
                                result).asInvalidProtocolBufferException();
                    }
                    return result;
                }
                /**
                 * Each presence bit maps to the same bit in the message, because both use 0x1 to
                 * 0x8 for the same four fields; values are copied even when absent.
                 */
                public Info buildPartial() {
                    Info result = new Info(this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.model_ = model_;
                    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.mounted_ = mounted_;
                    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                        to_bitField0_ |= 0x00000004;
                    }
                    result.total_ = total_;
                    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                        to_bitField0_ |= 0x00000008;
                    }
                    result.used_ = used_;
                    result.bitField0_ = to_bitField0_;
                    return result;
                }
                /**
                 * Overwrites each field that is present in other and leaves the rest as they are.
                 */
                public Builder mergeFrom(Info other) {
                    if (other == Info.getDefaultInstance()) return this;
                    if (other.hasModel()) {
                        setModel(other.getModel());
                    }
                    if (other.hasMounted()) {
                        setMounted(other.getMounted());
                    }
                    if (other.hasTotal()) {
                        setTotal(other.getTotal());
                    }
                    if (other.hasUsed()) {
                        setUsed(other.getUsed());
                    }
                    return this;
                }
                public final boolean isInitialized() {
                    return true;
                }
                /**
                 * Tags 10, 16, 24 and 32 are fields 1 to 4: 10 is field 1 length-delimited and the
                 * rest are varints. When HddInfo's case 18 calls this, a length limit is in force,
                 * so the loop stops at the end of one entry.
                 */
                public Builder mergeFrom(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            default: {
                                if (!parseUnknownField(input, extensionRegistry, tag)) {
                                    return this;
                                }
                                break;
                            }
                            case 10: {
                                bitField0_ |= 0x00000001;
                                model_ = input.readBytes();
                                break;
                            }
                            case 16: {
                                bitField0_ |= 0x00000002;
                                mounted_ = input.readBool();
                                break;
                            }
                            case 24: {
                                bitField0_ |= 0x00000004;
                                total_ = input.readUInt32();
                                break;
                            }
                            case 32: {
                                bitField0_ |= 0x00000008;
                                used_ = input.readUInt32();
                                break;
                            }
                        }
                    }
                }
                private int bitField0_;
                private java.lang.Object model_ = "";
                public boolean hasModel() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }
                /**
                 * Decodes stored bytes to text and caches it without a validity check, so invalid
                 * bytes are not kept in their original form afterwards.
                 */
                public String getModel() {
                    Object ref = model_;
                    if (!(ref instanceof String)) {
                        String s = ((com.google.protobuf.ByteString) ref)
                                .toStringUtf8();
                        model_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }
                /**
                 * Rejects null before any change, then marks field 1 present.
                 */
                public Builder setModel(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000001;
                    model_ = value;
                    return this;
                }
                public Builder clearModel() {
                    bitField0_ = (bitField0_ & ~0x00000001);
                    model_ = getDefaultInstance().getModel();
                    return this;
                }
                void setModel(com.google.protobuf.ByteString value) {
                    bitField0_ |= 0x00000001;
                    model_ = value;
                }
                /**
                 * Defaults to false; clearMounted restores false and clears bit 0x2.
                 */
                private boolean mounted_ ;
                public boolean hasMounted() {
                    return ((bitField0_ & 0x00000002) == 0x00000002);
                }
                public boolean getMounted() {
                    return mounted_;
                }
                public Builder setMounted(boolean value) {
                    bitField0_ |= 0x00000002;
                    mounted_ = value;
                    return this;
                }
                public Builder clearMounted() {
                    bitField0_ = (bitField0_ & ~0x00000002);
                    mounted_ = false;
                    return this;
                }
                /**
                 * A uint32 held in an int; setTotal stores any int, and a value with bit 31 set
                 * reads back negative in Java.
                 */
                private int total_ ;
                public boolean hasTotal() {
                    return ((bitField0_ & 0x00000004) == 0x00000004);
                }
                public int getTotal() {
                    return total_;
                }
                public Builder setTotal(int value) {
                    bitField0_ |= 0x00000004;
                    total_ = value;
                    return this;
                }
                public Builder clearTotal() {
                    bitField0_ = (bitField0_ & ~0x00000004);
                    total_ = 0;
                    return this;
                }
                private int used_ ;
                public boolean hasUsed() {
                    return ((bitField0_ & 0x00000008) == 0x00000008);
                }
                public int getUsed() {
                    return used_;
                }
                public Builder setUsed(int value) {
                    bitField0_ |= 0x00000008;
                    used_ = value;
                    return this;
                }
                public Builder clearUsed() {
                    bitField0_ = (bitField0_ & ~0x00000008);
                    used_ = 0;
                    return this;
                }
            }
            static {
                // Fills the nested type's default instance when Info initializes; HddInfo's own
                // static block follows separately.
                defaultInstance = new Info(true);
                defaultInstance.initFields();
            }
        }
        static {
            defaultInstance = new HddInfo(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Read side shared by LiveStatus and its builder: four optional uint32 masks.
     */
    public interface LiveStatusOrBuilder
            extends com.google.protobuf.MessageLiteOrBuilder {
        boolean hasRecordChmask();
        int getRecordChmask();
        boolean hasVlossChmask();
        int getVlossChmask();
        boolean hasMotionChmask();
        int getMotionChmask();
        boolean hasSensorChmask();
        int getSensorChmask();
    }
    /**
     * Carries four optional uint32 values named as chmasks; the code treats each only as a 32-bit
     * number with its own presence bit, 0x1 to 0x8 in field order, and the builder uses the same
     * bits.
     */
    public static final class LiveStatus extends
            com.google.protobuf.GeneratedMessageLite
            implements LiveStatusOrBuilder {
        private LiveStatus(Builder builder) {
            super(builder);
        }
        private LiveStatus(boolean noInit) { }
        private static final LiveStatus defaultInstance;
        public static LiveStatus getDefaultInstance() {
            return defaultInstance;
        }
        public LiveStatus getDefaultInstanceForType() {
            return defaultInstance;
        }
        private int bitField0_;
        public static final int RECORD_CHMASK_FIELD_NUMBER = 1;
        /**
         * Defaults to 0 when absent; hasRecordChmask distinguishes an explicit 0 from no value.
         */
        private int recordChmask_;
        public boolean hasRecordChmask() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getRecordChmask() {
            return recordChmask_;
        }
        public static final int VLOSS_CHMASK_FIELD_NUMBER = 2;
        private int vlossChmask_;
        public boolean hasVlossChmask() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        public int getVlossChmask() {
            return vlossChmask_;
        }
        public static final int MOTION_CHMASK_FIELD_NUMBER = 3;
        private int motionChmask_;
        public boolean hasMotionChmask() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public int getMotionChmask() {
            return motionChmask_;
        }
        public static final int SENSOR_CHMASK_FIELD_NUMBER = 4;
        private int sensorChmask_;
        public boolean hasSensorChmask() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        public int getSensorChmask() {
            return sensorChmask_;
        }
        /**
         * All four masks default to 0.
         */
        private void initFields() {
            recordChmask_ = 0;
            vlossChmask_ = 0;
            motionChmask_ = 0;
            sensorChmask_ = 0;
        }
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;
            memoizedIsInitialized = 1;
            return true;
        }
        /**
         * Writes each present mask as a varint under fields 1 to 4, in order.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, recordChmask_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeUInt32(2, vlossChmask_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeUInt32(3, motionChmask_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeUInt32(4, sensorChmask_);
            }
        }
        private int memoizedSerializedSize = -1;
        /**
         * A mask of 5 (binary 101) costs 1 tag byte + 1 value byte = 2; 65535 needs three 7-bit
         * varint groups, so 1 + 3 = 4; an int with bit 31 set, written as uint32, takes the full 5
         * varint bytes, 6 with its tag.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, recordChmask_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(2, vlossChmask_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(3, motionChmask_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(4, sensorChmask_);
            }
            memoizedSerializedSize = size;
            return size;
        }
        private static final long serialVersionUID = 0L;
        @java.lang.Override
        protected java.lang.Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }
        /**
         * Parses one LiveStatus from a ByteString through a fresh builder.
         */
        public static LiveStatus parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static LiveStatus parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static LiveStatus parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static LiveStatus parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static LiveStatus parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static LiveStatus parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                    .buildParsed();
        }
        /**
         * Reads one length-prefixed LiveStatus, or returns null when the stream has no further
         * message.
         */
        public static LiveStatus parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static LiveStatus parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static LiveStatus parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static LiveStatus parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        public static Builder newBuilder(LiveStatus prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Builder for LiveStatus; its bits match the message's one to one, since there is no
         * repeated field.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        LiveStatus, Builder>
                implements LiveStatusOrBuilder {
            private Builder() {
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Resets all four masks to 0 and clears their bits.
             */
            public Builder clear() {
                super.clear();
                recordChmask_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                vlossChmask_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                motionChmask_ = 0;
                bitField0_ = (bitField0_ & ~0x00000004);
                sensorChmask_ = 0;
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public LiveStatus getDefaultInstanceForType() {
                return LiveStatus.getDefaultInstance();
            }
            public LiveStatus build() {
                LiveStatus result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            private LiveStatus buildParsed()
                    throws com.google.protobuf.InvalidProtocolBufferException {
                LiveStatus result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }
            /**
             * Copies all four values and carries bits 0x1 to 0x8 over unchanged.
             */
            public LiveStatus buildPartial() {
                LiveStatus result = new LiveStatus(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.recordChmask_ = recordChmask_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.vlossChmask_ = vlossChmask_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.motionChmask_ = motionChmask_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.sensorChmask_ = sensorChmask_;
                result.bitField0_ = to_bitField0_;
                return result;
            }
            /**
             * Each mask present in other replaces the one here as a whole; masks are not OR-ed
             * together.
             */
            public Builder mergeFrom(LiveStatus other) {
                if (other == LiveStatus.getDefaultInstance()) return this;
                if (other.hasRecordChmask()) {
                    setRecordChmask(other.getRecordChmask());
                }
                if (other.hasVlossChmask()) {
                    setVlossChmask(other.getVlossChmask());
                }
                if (other.hasMotionChmask()) {
                    setMotionChmask(other.getMotionChmask());
                }
                if (other.hasSensorChmask()) {
                    setSensorChmask(other.getSensorChmask());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            /**
             * Tags 8, 16, 24 and 32 are fields 1 to 4 as varints; readUInt32 returns the value as
             * an int, so a mask using bit 31 comes back negative in Java.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            recordChmask_ = input.readUInt32();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            vlossChmask_ = input.readUInt32();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            motionChmask_ = input.readUInt32();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            sensorChmask_ = input.readUInt32();
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            /**
             * Defaults to 0; setRecordChmask marks it present even when set to 0.
             */
            private int recordChmask_ ;
            public boolean hasRecordChmask() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public int getRecordChmask() {
                return recordChmask_;
            }
            public Builder setRecordChmask(int value) {
                bitField0_ |= 0x00000001;
                recordChmask_ = value;
                return this;
            }
            public Builder clearRecordChmask() {
                bitField0_ = (bitField0_ & ~0x00000001);
                recordChmask_ = 0;
                return this;
            }
            private int vlossChmask_ ;
            public boolean hasVlossChmask() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            public int getVlossChmask() {
                return vlossChmask_;
            }
            public Builder setVlossChmask(int value) {
                bitField0_ |= 0x00000002;
                vlossChmask_ = value;
                return this;
            }
            public Builder clearVlossChmask() {
                bitField0_ = (bitField0_ & ~0x00000002);
                vlossChmask_ = 0;
                return this;
            }
            private int motionChmask_ ;
            public boolean hasMotionChmask() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            public int getMotionChmask() {
                return motionChmask_;
            }
            public Builder setMotionChmask(int value) {
                bitField0_ |= 0x00000004;
                motionChmask_ = value;
                return this;
            }
            public Builder clearMotionChmask() {
                bitField0_ = (bitField0_ & ~0x00000004);
                motionChmask_ = 0;
                return this;
            }
            private int sensorChmask_ ;
            public boolean hasSensorChmask() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }
            public int getSensorChmask() {
                return sensorChmask_;
            }
            public Builder setSensorChmask(int value) {
                bitField0_ |= 0x00000008;
                sensorChmask_ = value;
                return this;
            }
            public Builder clearSensorChmask() {
                bitField0_ = (bitField0_ & ~0x00000008);
                sensorChmask_ = 0;
                return this;
            }
        }
        static {
            defaultInstance = new LiveStatus(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Read side shared by PbStatus and its builder.
     */
    public interface PbStatusOrBuilder
            extends com.google.protobuf.MessageLiteOrBuilder {
        boolean hasMode();
        int getMode();
    }
    /**
     * Carries a single optional uint32 mode. An empty message encodes to zero bytes, and parsing
     * zero bytes gives a message with hasMode() false and getMode() 0.
     */
    public static final class PbStatus extends
            com.google.protobuf.GeneratedMessageLite
            implements PbStatusOrBuilder {
        private PbStatus(Builder builder) {
            super(builder);
        }
        private PbStatus(boolean noInit) { }
        private static final PbStatus defaultInstance;
        public static PbStatus getDefaultInstance() {
            return defaultInstance;
        }
        public PbStatus getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Only bit 0x1 is used, for mode.
         */
        private int bitField0_;
        public static final int MODE_FIELD_NUMBER = 1;
        private int mode_;
        public boolean hasMode() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getMode() {
            return mode_;
        }
        private void initFields() {
            mode_ = 0;
        }
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;
            memoizedIsInitialized = 1;
            return true;
        }
        /**
         * Writes mode under field 1 only when present.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, mode_);
            }
        }
        private int memoizedSerializedSize = -1;
        /**
         * With mode = 3 the size is 1 tag byte + 1 value byte = 2; with mode absent it is 0.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, mode_);
            }
            memoizedSerializedSize = size;
            return size;
        }
        private static final long serialVersionUID = 0L;
        @java.lang.Override
        protected java.lang.Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }
        /**
         * Parses one PbStatus from a ByteString through a fresh builder.
         */
        public static PbStatus parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static PbStatus parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static PbStatus parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static PbStatus parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static PbStatus parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static PbStatus parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                    .buildParsed();
        }
        public static PbStatus parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static PbStatus parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static PbStatus parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static PbStatus parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        public static Builder newBuilder(PbStatus prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Builder for PbStatus, holding one value and one presence bit.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PbStatus, Builder>
                implements PbStatusOrBuilder {
            private Builder() {
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Resets mode to 0 and clears its bit.
             */
            public Builder clear() {
                super.clear();
                mode_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public PbStatus getDefaultInstanceForType() {
                return PbStatus.getDefaultInstance();
            }
            public PbStatus build() {
                PbStatus result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            private PbStatus buildParsed()
                    throws com.google.protobuf.InvalidProtocolBufferException {
                PbStatus result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }
            /**
             * Copies mode and its bit unchanged.
             */
            public PbStatus buildPartial() {
                PbStatus result = new PbStatus(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.mode_ = mode_;
                result.bitField0_ = to_bitField0_;
                return result;
            }
            /**
             * Takes other's mode only when other has one.
             */
            public Builder mergeFrom(PbStatus other) {
                if (other == PbStatus.getDefaultInstance()) return this;
                if (other.hasMode()) {
                    setMode(other.getMode());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            /**
             * Tag 8 is field 1 as a varint; any other tag is skipped by parseUnknownField.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            mode_ = input.readUInt32();
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            /**
             * Defaults to 0; clearMode restores 0 and clears bit 0x1.
             */
            private int mode_ ;
            public boolean hasMode() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public int getMode() {
                return mode_;
            }
            public Builder setMode(int value) {
                bitField0_ |= 0x00000001;
                mode_ = value;
                return this;
            }
            public Builder clearMode() {
                bitField0_ = (bitField0_ & ~0x00000001);
                mode_ = 0;
                return this;
            }
        }
        static {
            defaultInstance = new PbStatus(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Read side shared by PictureControlGet and its builder: five repeated uint32 lists.
     */
    public interface PictureControlGetOrBuilder
            extends com.google.protobuf.MessageLiteOrBuilder {
        List<Integer> getContrastList();
        int getContrastCount();
        int getContrast(int index);
        List<Integer> getBrightnessList();
        int getBrightnessCount();
        int getBrightness(int index);
        List<Integer> getSaturationList();
        int getSaturationCount();
        int getSaturation(int index);
        List<Integer> getHsharpnessList();
        int getHsharpnessCount();
        int getHsharpness(int index);
        List<Integer> getVsharpnessList();
        int getVsharpnessCount();
        int getVsharpness(int index);
    }
    /**
     * Carries five repeated uint32 lists, each independent, with no rule here tying their lengths
     * together. It keeps no presence bits at all, because every field is repeated and an empty
     * list is the absent state.
     */
    public static final class PictureControlGet extends
            com.google.protobuf.GeneratedMessageLite
            implements PictureControlGetOrBuilder {
        private PictureControlGet(Builder builder) {
            super(builder);
        }
        private PictureControlGet(boolean noInit) { }
        private static final PictureControlGet defaultInstance;
        public static PictureControlGet getDefaultInstance() {
            return defaultInstance;
        }
        public PictureControlGet getDefaultInstanceForType() {
            return defaultInstance;
        }
        public static final int CONTRAST_FIELD_NUMBER = 1;
        /**
         * Shared empty list or a list frozen by the builder; its getter below returns it directly.
         */
        private List<Integer> contrast_;
        public List<Integer> getContrastList() {
            return contrast_;
        }
        public int getContrastCount() {
            return contrast_.size();
        }
        /**
         * Unboxes the Integer at index; an index out of range throws IndexOutOfBoundsException.
         */
        public int getContrast(int index) {
            return contrast_.get(index);
        }
        public static final int BRIGHTNESS_FIELD_NUMBER = 2;
        private List<Integer> brightness_;
        public List<Integer> getBrightnessList() {
            return brightness_;
        }
        public int getBrightnessCount() {
            return brightness_.size();
        }
        public int getBrightness(int index) {
            return brightness_.get(index);
        }
        public static final int SATURATION_FIELD_NUMBER = 3;
        private List<Integer> saturation_;
        public List<Integer> getSaturationList() {
            return saturation_;
        }
        public int getSaturationCount() {
            return saturation_.size();
        }
        public int getSaturation(int index) {
            return saturation_.get(index);
        }
        public static final int HSHARPNESS_FIELD_NUMBER = 4;
        private List<Integer> hsharpness_;
        public List<Integer> getHsharpnessList() {
            return hsharpness_;
        }
        public int getHsharpnessCount() {
            return hsharpness_.size();
        }
        public int getHsharpness(int index) {
            return hsharpness_.get(index);
        }
        public static final int VSHARPNESS_FIELD_NUMBER = 5;
        private List<Integer> vsharpness_;
        public List<Integer> getVsharpnessList() {
            return vsharpness_;
        }
        public int getVsharpnessCount() {
            return vsharpness_.size();
        }
        public int getVsharpness(int index) {
            return vsharpness_.get(index);
        }
        /**
         * All five lists default to the shared empty list.
         */
        private void initFields() {
            contrast_ = java.util.Collections.emptyList();
            brightness_ = java.util.Collections.emptyList();
            saturation_ = java.util.Collections.emptyList();
            hsharpness_ = java.util.Collections.emptyList();
            vsharpness_ = java.util.Collections.emptyList();
        }
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;
            memoizedIsInitialized = 1;
            return true;
        }
        /**
         * Writes every element as its own tagged varint, the unpacked form, list by list in field
         * order; the builder's parser accepts this form as well as the packed one.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            for (int i = 0; i < contrast_.size(); i++) {
                output.writeUInt32(1, contrast_.get(i));
            }
            for (int i = 0; i < brightness_.size(); i++) {
                output.writeUInt32(2, brightness_.get(i));
            }
            for (int i = 0; i < saturation_.size(); i++) {
                output.writeUInt32(3, saturation_.get(i));
            }
            for (int i = 0; i < hsharpness_.size(); i++) {
                output.writeUInt32(4, hsharpness_.get(i));
            }
            for (int i = 0; i < vsharpness_.size(); i++) {
                output.writeUInt32(5, vsharpness_.get(i));
            }
        }
        private int memoizedSerializedSize = -1;
        /**
         * Each list costs the varint size of every element plus one tag byte per element, since
         * tags 8 to 40 all fit in one byte. For contrast [1, 300]: 1 needs 1 byte and 300 needs 2,
         * so dataSize is 3 and the tags add 2, giving 5.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            {
                int dataSize = 0;
                for (int i = 0; i < contrast_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeUInt32SizeNoTag(contrast_.get(i));
                }
                size += dataSize;
                size += 1 * getContrastList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < brightness_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeUInt32SizeNoTag(brightness_.get(i));
                }
                size += dataSize;
                size += 1 * getBrightnessList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < saturation_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeUInt32SizeNoTag(saturation_.get(i));
                }
                size += dataSize;
                size += 1 * getSaturationList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < hsharpness_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeUInt32SizeNoTag(hsharpness_.get(i));
                }
                size += dataSize;
                size += 1 * getHsharpnessList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < vsharpness_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeUInt32SizeNoTag(vsharpness_.get(i));
                }
                size += dataSize;
                size += 1 * getVsharpnessList().size();
            }
            memoizedSerializedSize = size;
            return size;
        }
        private static final long serialVersionUID = 0L;
        @java.lang.Override
        protected java.lang.Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }
        /**
         * Parses one PictureControlGet from a ByteString, accepting packed and unpacked lists
         * alike.
         */
        public static PictureControlGet parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static PictureControlGet parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static PictureControlGet parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static PictureControlGet parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static PictureControlGet parseFrom(
                java.io.InputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static PictureControlGet parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                    .buildParsed();
        }
        /**
         * Reads one length-prefixed PictureControlGet, or returns null when the stream has no
         * further message.
         */
        public static PictureControlGet parseDelimitedFrom(
                java.io.InputStream input)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static PictureControlGet parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static PictureControlGet parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static PictureControlGet parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        public static Builder newBuilder(
                PictureControlGet prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Builder bits 0x1 to 0x10 mark which of the five lists this builder owns, in field order;
         * they are ownership marks only, since the message keeps no presence bits.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PictureControlGet, Builder>
                implements PictureControlGetOrBuilder {
            private Builder() {
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Resets every list to the shared empty list and clears all five ownership bits.
             */
            public Builder clear() {
                super.clear();
                contrast_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                brightness_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                saturation_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000004);
                hsharpness_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000008);
                vsharpness_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public PictureControlGet getDefaultInstanceForType() {
                return PictureControlGet.getDefaultInstance();
            }
            public PictureControlGet build() {
                PictureControlGet result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            private PictureControlGet buildParsed()
                    throws com.google.protobuf.InvalidProtocolBufferException {
                PictureControlGet result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }
            /**
             * Freezes each owned list as unmodifiable and clears its bit before passing it to the
             * message, so later adds on this builder copy first.
             */
            public PictureControlGet buildPartial() {
                PictureControlGet result = new PictureControlGet(this);
                int from_bitField0_ = bitField0_;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    contrast_ = java.util.Collections.unmodifiableList(contrast_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.contrast_ = contrast_;
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    brightness_ = java.util.Collections.unmodifiableList(
                            brightness_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.brightness_ = brightness_;
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    saturation_ = java.util.Collections.unmodifiableList(
                            saturation_);
                    bitField0_ = (bitField0_ & ~0x00000004);
                }
                result.saturation_ = saturation_;
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    hsharpness_ = java.util.Collections.unmodifiableList(
                            hsharpness_);
                    bitField0_ = (bitField0_ & ~0x00000008);
                }
                result.hsharpness_ = hsharpness_;
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    vsharpness_ = java.util.Collections.unmodifiableList(
                            vsharpness_);
                    bitField0_ = (bitField0_ & ~0x00000010);
                }
                result.vsharpness_ = vsharpness_;
                return result;
            }
            /**
             * Appends other's entries list by list; an empty list here adopts other's list by
             * reference and clears its ownership bit, so it is copied before any later change.
             */
            public Builder mergeFrom(PictureControlGet other) {
                if (other == PictureControlGet.getDefaultInstance()) return this;
                if (!other.contrast_.isEmpty()) {
                    if (contrast_.isEmpty()) {
                        contrast_ = other.contrast_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureContrastIsMutable();
                        contrast_.addAll(other.contrast_);
                    }
                }
                if (!other.brightness_.isEmpty()) {
                    if (brightness_.isEmpty()) {
                        brightness_ = other.brightness_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureBrightnessIsMutable();
                        brightness_.addAll(other.brightness_);
                    }
                }
                if (!other.saturation_.isEmpty()) {
                    if (saturation_.isEmpty()) {
                        saturation_ = other.saturation_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        ensureSaturationIsMutable();
                        saturation_.addAll(other.saturation_);
                    }
                }
                if (!other.hsharpness_.isEmpty()) {
                    if (hsharpness_.isEmpty()) {
                        hsharpness_ = other.hsharpness_;
                        bitField0_ = (bitField0_ & ~0x00000008);
                    } else {
                        ensureHsharpnessIsMutable();
                        hsharpness_.addAll(other.hsharpness_);
                    }
                }
                if (!other.vsharpness_.isEmpty()) {
                    if (vsharpness_.isEmpty()) {
                        vsharpness_ = other.vsharpness_;
                        bitField0_ = (bitField0_ & ~0x00000010);
                    } else {
                        ensureVsharpnessIsMutable();
                        vsharpness_.addAll(other.vsharpness_);
                    }
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            /**
             * Accepts each field in two encodings: the unpacked one with a varint tag per element
             * (8, 16, 24, 32, 40), and the packed one, where a single length-delimited tag (10,
             * 18, 26, 34, 42) is followed by a byte count and back-to-back varints. Both append to
             * the same list, so a stream may mix them.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            ensureContrastIsMutable();
                            contrast_.add(input.readUInt32());
                            break;
                        }
                        // pushLimit confines reads to the packed run and popLimit restores the
                        // outer limit. For the bytes 0x0A 0x02 0x05 0x07, the length is 2 and the
                        // loop reads 5 and then 7, appending both to contrast.
                        case 10: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                addContrast(input.readUInt32());
                            }
                            input.popLimit(limit);
                            break;
                        }
                        case 16: {
                            ensureBrightnessIsMutable();
                            brightness_.add(input.readUInt32());
                            break;
                        }
                        // Same packed handling as case 10, appending to brightness.
                        case 18: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                addBrightness(input.readUInt32());
                            }
                            input.popLimit(limit);
                            break;
                        }
                        case 24: {
                            ensureSaturationIsMutable();
                            saturation_.add(input.readUInt32());
                            break;
                        }
                        // Same packed handling, appending to saturation.
                        case 26: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                addSaturation(input.readUInt32());
                            }
                            input.popLimit(limit);
                            break;
                        }
                        case 32: {
                            ensureHsharpnessIsMutable();
                            hsharpness_.add(input.readUInt32());
                            break;
                        }
                        // Same packed handling, appending to hsharpness.
                        case 34: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                addHsharpness(input.readUInt32());
                            }
                            input.popLimit(limit);
                            break;
                        }
                        case 40: {
                            ensureVsharpnessIsMutable();
                            vsharpness_.add(input.readUInt32());
                            break;
                        }
                        // Same packed handling, appending to vsharpness.
                        case 42: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                addVsharpness(input.readUInt32());
                            }
                            input.popLimit(limit);
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            private List<Integer> contrast_ =
                    java.util.Collections.emptyList();
            /**
             * Copies into a new ArrayList when bit 0x1 is clear and then sets it; called before
             * every contrast change.
             */
            private void ensureContrastIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    contrast_ = new ArrayList<Integer>(contrast_);
                    bitField0_ |= 0x00000001;
                }
            }
            /**
             * Unmodifiable view of the list object held now; a later copy leaves an older view on
             * the old contents.
             */
            public List<Integer> getContrastList() {
                return java.util.Collections.unmodifiableList(contrast_);
            }
            public int getContrastCount() {
                return contrast_.size();
            }
            public int getContrast(int index) {
                return contrast_.get(index);
            }
            /**
             * Replaces the value at index; an index outside 0..count-1 throws
             * IndexOutOfBoundsException after the list is made private.
             */
            public Builder setContrast(
                    int index, int value) {
                ensureContrastIsMutable();
                contrast_.set(index, value);
                return this;
            }
            public Builder addContrast(int value) {
                ensureContrastIsMutable();
                contrast_.add(value);
                return this;
            }
            /**
             * Makes the list private, then lets the library helper append every value in order.
             */
            public Builder addAllContrast(
                    Iterable<? extends Integer> values) {
                ensureContrastIsMutable();
                super.addAll(values, contrast_);
                return this;
            }
            /**
             * Drops the list rather than emptying it, since it may be shared with a built message.
             */
            public Builder clearContrast() {
                contrast_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }
            private List<Integer> brightness_ =
                    java.util.Collections.emptyList();
            /**
             * Copy-on-write guard for brightness, keyed on bit 0x2.
             */
            private void ensureBrightnessIsMutable() {
                if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                    brightness_ = new ArrayList<Integer>(brightness_);
                    bitField0_ |= 0x00000002;
                }
            }
            public List<Integer> getBrightnessList() {
                return java.util.Collections.unmodifiableList(brightness_);
            }
            public int getBrightnessCount() {
                return brightness_.size();
            }
            public int getBrightness(int index) {
                return brightness_.get(index);
            }
            public Builder setBrightness(
                    int index, int value) {
                ensureBrightnessIsMutable();
                brightness_.set(index, value);
                return this;
            }
            public Builder addBrightness(int value) {
                ensureBrightnessIsMutable();
                brightness_.add(value);
                return this;
            }
            public Builder addAllBrightness(
                    Iterable<? extends Integer> values) {
                ensureBrightnessIsMutable();
                super.addAll(values, brightness_);
                return this;
            }
            public Builder clearBrightness() {
                brightness_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }
            private List<Integer> saturation_ =
                    java.util.Collections.emptyList();
            /**
             * Copy-on-write guard for saturation, keyed on bit 0x4.
             */
            private void ensureSaturationIsMutable() {
                if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                    saturation_ = new ArrayList<Integer>(saturation_);
                    bitField0_ |= 0x00000004;
                }
            }
            public List<Integer> getSaturationList() {
                return java.util.Collections.unmodifiableList(saturation_);
            }
            public int getSaturationCount() {
                return saturation_.size();
            }
            public int getSaturation(int index) {
                return saturation_.get(index);
            }
            public Builder setSaturation(
                    int index, int value) {
                ensureSaturationIsMutable();
                saturation_.set(index, value);
                return this;
            }
            public Builder addSaturation(int value) {
                ensureSaturationIsMutable();
                saturation_.add(value);
                return this;
            }
            public Builder addAllSaturation(
                    Iterable<? extends Integer> values) {
                ensureSaturationIsMutable();
                super.addAll(values, saturation_);
                return this;
            }
            public Builder clearSaturation() {
                saturation_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }
            private List<Integer> hsharpness_ =
                    java.util.Collections.emptyList();
            /**
             * Copy-on-write guard for hsharpness, keyed on bit 0x8.
             */
            private void ensureHsharpnessIsMutable() {
                if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                    hsharpness_ = new ArrayList<Integer>(hsharpness_);
                    bitField0_ |= 0x00000008;
                }
            }
            public List<Integer> getHsharpnessList() {
                return java.util.Collections.unmodifiableList(hsharpness_);
            }
            public int getHsharpnessCount() {
                return hsharpness_.size();
            }
            public int getHsharpness(int index) {
                return hsharpness_.get(index);
            }
            public Builder setHsharpness(
                    int index, int value) {
                ensureHsharpnessIsMutable();
                hsharpness_.set(index, value);
                return this;
            }
            public Builder addHsharpness(int value) {
                ensureHsharpnessIsMutable();
                hsharpness_.add(value);
                return this;
            }
            public Builder addAllHsharpness(
                    Iterable<? extends Integer> values) {
                ensureHsharpnessIsMutable();
                super.addAll(values, hsharpness_);
                return this;
            }
            public Builder clearHsharpness() {
                hsharpness_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }
            private List<Integer> vsharpness_ =
                    java.util.Collections.emptyList();
            /**
             * Copy-on-write guard for vsharpness, keyed on bit 0x10.
             */
            private void ensureVsharpnessIsMutable() {
                if (!((bitField0_ & 0x00000010) == 0x00000010)) {
                    vsharpness_ = new ArrayList<Integer>(vsharpness_);
                    bitField0_ |= 0x00000010;
                }
            }
            public List<Integer> getVsharpnessList() {
                return java.util.Collections.unmodifiableList(vsharpness_);
            }
            public int getVsharpnessCount() {
                return vsharpness_.size();
            }
            public int getVsharpness(int index) {
                return vsharpness_.get(index);
            }
            public Builder setVsharpness(
                    int index, int value) {
                ensureVsharpnessIsMutable();
                vsharpness_.set(index, value);
                return this;
            }
            public Builder addVsharpness(int value) {
                ensureVsharpnessIsMutable();
                vsharpness_.add(value);
                return this;
            }
            public Builder addAllVsharpness(
                    Iterable<? extends Integer> values) {
                ensureVsharpnessIsMutable();
                super.addAll(values, vsharpness_);
                return this;
            }
            public Builder clearVsharpness() {
                vsharpness_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }
        }
        static {
            defaultInstance = new PictureControlGet(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Read side shared by SysLog and its builder: a repeated list of Log entries.
     */
    public interface SysLogOrBuilder
            extends com.google.protobuf.MessageLiteOrBuilder {
        List<SysLog.Log> getLogList();
        SysLog.Log getLog(int index);
        int getLogCount();
    }
    /**
     * Carries a list of Log entries, each a nested message with a time number and two text fields.
     * The nested Log class is declared before the LogOrBuilder interface it implements, which Java
     * allows within one class body.
     */
    public static final class SysLog extends
            com.google.protobuf.GeneratedMessageLite
            implements SysLogOrBuilder {
        private SysLog(Builder builder) {
            super(builder);
        }
        private SysLog(boolean noInit) { }
        private static final SysLog defaultInstance;
        public static SysLog getDefaultInstance() {
            return defaultInstance;
        }
        public SysLog getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * One entry in SysLog's list, with fields time, user and log; its presence bits match its
         * builder's one to one.
         */
        public static final class Log extends
                com.google.protobuf.GeneratedMessageLite
                implements LogOrBuilder {
            private Log(Builder builder) {
                super(builder);
            }
            private Log(boolean noInit) { }
            private static final Log defaultInstance;
            public static Log getDefaultInstance() {
                return defaultInstance;
            }
            public Log getDefaultInstanceForType() {
                return defaultInstance;
            }
            /**
             * Bits 0x1 time, 0x2 user, 0x4 log.
             */
            private int bitField0_;
            public static final int TIME_FIELD_NUMBER = 1;
            /**
             * An unsigned 32-bit value held in an int, so values of 2^31 and above read back
             * negative in Java.
             */
            private int time_;
            public boolean hasTime() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public int getTime() {
                return time_;
            }
            public static final int USER_FIELD_NUMBER = 2;
            private java.lang.Object user_;
            public boolean hasUser() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * Caches the decoded String only when the stored bytes are valid UTF-8, keeping
             * invalid bytes intact for re-serialization.
             */
            public String getUser() {
                Object ref = user_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                        user_ = s;
                    }
                    return s;
                }
            }
            /**
             * Converts stored text to UTF-8 bytes and caches them for the write and size paths.
             */
            private com.google.protobuf.ByteString getUserBytes() {
                Object ref = user_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.copyFromUtf8(
                                    (String) ref);
                    user_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }
            public static final int LOG_FIELD_NUMBER = 3;
            private java.lang.Object log_;
            public boolean hasLog() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            /**
             * Returns this entry's text for field 3; it is a different method from
             * SysLog.getLog(int), which returns a whole entry.
             */
            public String getLog() {
                Object ref = log_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    com.google.protobuf.ByteString bs =
                            (com.google.protobuf.ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                        log_ = s;
                    }
                    return s;
                }
            }
            private com.google.protobuf.ByteString getLogBytes() {
                Object ref = log_;
                if (ref instanceof String) {
                    com.google.protobuf.ByteString b =
                            com.google.protobuf.ByteString.copyFromUtf8(
                                    (String) ref);
                    log_ = b;
                    return b;
                } else {
                    return (com.google.protobuf.ByteString) ref;
                }
            }
            /**
             * Defaults when absent: time 0 and both text fields empty.
             */
            private void initFields() {
                time_ = 0;
                user_ = "";
                log_ = "";
            }
            private byte memoizedIsInitialized = -1;
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != -1) return isInitialized == 1;
                memoizedIsInitialized = 1;
                return true;
            }
            /**
             * Writes present fields in order: time as a varint, then user and log as
             * length-prefixed bytes.
             */
            public void writeTo(com.google.protobuf.CodedOutputStream output)
                    throws java.io.IOException {
                getSerializedSize();
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    output.writeUInt32(1, time_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    output.writeBytes(2, getUserBytes());
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    output.writeBytes(3, getLogBytes());
                }
            }
            private int memoizedSerializedSize = -1;
            /**
             * With time = 200, which needs two varint bytes, field 1 costs 3; user "admin" costs 1
             * + 1 + 5 = 7; with log absent the total is 10.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) return size;
                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    size += com.google.protobuf.CodedOutputStream
                            .computeUInt32Size(1, time_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += com.google.protobuf.CodedOutputStream
                            .computeBytesSize(2, getUserBytes());
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    size += com.google.protobuf.CodedOutputStream
                            .computeBytesSize(3, getLogBytes());
                }
                memoizedSerializedSize = size;
                return size;
            }
            private static final long serialVersionUID = 0L;
            @java.lang.Override
            protected java.lang.Object writeReplace()
                    throws java.io.ObjectStreamException {
                return super.writeReplace();
            }
            public static Log parseFrom(
                    com.google.protobuf.ByteString data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
            }
            public static Log parseFrom(
                    com.google.protobuf.ByteString data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                        .buildParsed();
            }
            public static Log parseFrom(byte[] data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
            }
            public static Log parseFrom(
                    byte[] data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                        .buildParsed();
            }
            public static Log parseFrom(java.io.InputStream input)
                    throws java.io.IOException {
                return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
            }
            public static Log parseFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                        .buildParsed();
            }
            public static Log parseDelimitedFrom(java.io.InputStream input)
                    throws java.io.IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input)) {
                    return builder.buildParsed();
                } else {
                    return null;
                }
            }
            public static Log parseDelimitedFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                    return builder.buildParsed();
                } else {
                    return null;
                }
            }
            public static Log parseFrom(
                    com.google.protobuf.CodedInputStream input)
                    throws java.io.IOException {
                return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
            }
            public static Log parseFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildParsed();
            }
            public static Builder newBuilder() {
                return Builder.create();
            }
            public Builder newBuilderForType() {
                return newBuilder();
            }
            public static Builder newBuilder(Log prototype) {
                return newBuilder().mergeFrom(prototype);
            }
            public Builder toBuilder() {
                return newBuilder(this);
            }
            /**
             * Builder for one Log entry; its bits need no translation, since Log has no repeated
             * field.
             */
            public static final class Builder extends
                    com.google.protobuf.GeneratedMessageLite.Builder<Log, Builder>
                    implements LogOrBuilder {
                private Builder() {
                    maybeForceBuilderInitialization();
                }
                private void maybeForceBuilderInitialization() {
                }
                private static Builder create() {
                    return new Builder();
                }
                /**
                 * Resets time to 0 and both text fields to empty, clearing bits 0x1 to 0x4.
                 */
                public Builder clear() {
                    super.clear();
                    time_ = 0;
                    bitField0_ = (bitField0_ & ~0x00000001);
                    user_ = "";
                    bitField0_ = (bitField0_ & ~0x00000002);
                    log_ = "";
                    bitField0_ = (bitField0_ & ~0x00000004);
                    return this;
                }
                public Builder clone() {
                    return create().mergeFrom(buildPartial());
                }
                public Log getDefaultInstanceForType() {
                    return Log.getDefaultInstance();
                }
                public Log build() {
                    Log result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }
                private Log buildParsed()
                        throws com.google.protobuf.InvalidProtocolBufferException {
                    Log result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(
                                result).asInvalidProtocolBufferException();
                    }
                    return result;
                }
                /**
                 * Copies all three values and carries their bits over unchanged.
                 */
                public Log buildPartial() {
                    Log result = new Log(this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.time_ = time_;
                    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.user_ = user_;
                    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                        to_bitField0_ |= 0x00000004;
                    }
                    result.log_ = log_;
                    result.bitField0_ = to_bitField0_;
                    return result;
                }
                /**
                 * Overwrites each field that is present in other, decoding other's text fields
                 * through its getters.
                 */
                public Builder mergeFrom(Log other) {
                    if (other == Log.getDefaultInstance()) return this;
                    if (other.hasTime()) {
                        setTime(other.getTime());
                    }
                    if (other.hasUser()) {
                        setUser(other.getUser());
                    }
                    if (other.hasLog()) {
                        setLog(other.getLog());
                    }
                    return this;
                }
                public final boolean isInitialized() {
                    return true;
                }
                /**
                 * Tags 8, 18 and 26 are fields 1 to 3: time as a varint, user and log as
                 * length-delimited bytes kept undecoded.
                 */
                public Builder mergeFrom(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            default: {
                                if (!parseUnknownField(input, extensionRegistry, tag)) {
                                    return this;
                                }
                                break;
                            }
                            case 8: {
                                bitField0_ |= 0x00000001;
                                time_ = input.readUInt32();
                                break;
                            }
                            case 18: {
                                bitField0_ |= 0x00000002;
                                user_ = input.readBytes();
                                break;
                            }
                            case 26: {
                                bitField0_ |= 0x00000004;
                                log_ = input.readBytes();
                                break;
                            }
                        }
                    }
                }
                private int bitField0_;
                private int time_ ;
                public boolean hasTime() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }
                public int getTime() {
                    return time_;
                }
                public Builder setTime(int value) {
                    bitField0_ |= 0x00000001;
                    time_ = value;
                    return this;
                }
                public Builder clearTime() {
                    bitField0_ = (bitField0_ & ~0x00000001);
                    time_ = 0;
                    return this;
                }
                private Object user_ = "";
                public boolean hasUser() {
                    return ((bitField0_ & 0x00000002) == 0x00000002);
                }
                /**
                 * Decodes stored bytes to text and caches it without a validity check, so invalid
                 * bytes are not kept in their original form afterwards.
                 */
                public String getUser() {
                    Object ref = user_;
                    if (!(ref instanceof String)) {
                        String s = ((com.google.protobuf.ByteString) ref)
                                .toStringUtf8();
                        user_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }
                /**
                 * Rejects null before any change, then marks field 2 present.
                 */
                public Builder setUser(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000002;
                    user_ = value;
                    return this;
                }
                public Builder clearUser() {
                    bitField0_ = (bitField0_ & ~0x00000002);
                    user_ = getDefaultInstance().getUser();
                    return this;
                }
                void setUser(com.google.protobuf.ByteString value) {
                    bitField0_ |= 0x00000002;
                    user_ = value;
                }
                private Object log_ = "";
                public boolean hasLog() {
                    return ((bitField0_ & 0x00000004) == 0x00000004);
                }
                public String getLog() {
                    Object ref = log_;
                    if (!(ref instanceof String)) {
                        String s = ((com.google.protobuf.ByteString) ref)
                                .toStringUtf8();
                        log_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }
                public Builder setLog(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000004;
                    log_ = value;
                    return this;
                }
                /**
                 * Restores the empty default from the default instance and clears bit 0x4.
                 */
                public Builder clearLog() {
                    bitField0_ = (bitField0_ & ~0x00000004);
                    log_ = getDefaultInstance().getLog();
                    return this;
                }
                void setLog(com.google.protobuf.ByteString value) {
                    bitField0_ |= 0x00000004;
                    log_ = value;
                }
            }
            static {
                defaultInstance = new Log(true);
                defaultInstance.initFields();
            }
        }
        public interface LogOrBuilder
                extends com.google.protobuf.MessageLiteOrBuilder {
            boolean hasTime();
            int getTime();
            boolean hasUser();
            String getUser();
            boolean hasLog();
            String getLog();
        }
        /**
         * SysLog's own field 1; Log.LOG_FIELD_NUMBER is a different constant with the same name
         * and the value 3, so qualify the name when both are in scope.
         */
        public static final int LOG_FIELD_NUMBER = 1;
        /**
         * Holds the entries in wire order; it is the shared empty list or a list handed over by
         * the builder.
         */
        private List<Log> log_;
        public List<Log> getLogList() {
            return log_;
        }
        public List<? extends LogOrBuilder> getLogOrBuilderList() {
            return log_;
        }
        public int getLogCount() {
            return log_.size();
        }
        /**
         * Returns one entry of the list; an index out of range throws IndexOutOfBoundsException.
         */
        public Log getLog(int index) {
            return log_.get(index);
        }
        public LogOrBuilder getLogOrBuilder(
                int index) {
            return log_.get(index);
        }
        private void initFields() {
            log_ = java.util.Collections.emptyList();
        }
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;
            memoizedIsInitialized = 1;
            return true;
        }
        /**
         * Writes each entry under field 1 as a tag, a length taken from the entry's memoized size,
         * and its bytes.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            for (int i = 0; i < log_.size(); i++) {
                output.writeMessage(1, log_.get(i));
            }
        }
        private int memoizedSerializedSize = -1;
        /**
         * One Log holding only time = 1 has size 2, so computeMessageSize(1, ...) adds 1 tag + 1
         * length + 2 = 4 for each such entry; ten of them give 40.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            for (int i = 0; i < log_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(1, log_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }
        private static final long serialVersionUID = 0L;
        @java.lang.Override
        protected java.lang.Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }
        public static SysLog parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static SysLog parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static SysLog parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }
        public static SysLog parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildParsed();
        }
        public static SysLog parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static SysLog parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                    .buildParsed();
        }
        /**
         * Reads one length-prefixed SysLog, or returns null when the stream has no further
         * message.
         */
        public static SysLog parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static SysLog parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static SysLog parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }
        public static SysLog parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        public static Builder newBuilder(SysLog prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Builder for SysLog; its single bit 0x1 marks log_ as a list this builder owns.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        SysLog, Builder>
                implements SysLogOrBuilder {
            private Builder() {
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Replaces the list with the shared empty list, leaving messages built earlier intact.
             */
            public Builder clear() {
                super.clear();
                log_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public SysLog getDefaultInstanceForType() {
                return SysLog.getDefaultInstance();
            }
            public SysLog build() {
                SysLog result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            private SysLog buildParsed()
                    throws com.google.protobuf.InvalidProtocolBufferException {
                SysLog result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }
            /**
             * Wraps an owned list as unmodifiable and clears bit 0x1 before handing it to the
             * message.
             */
            public SysLog buildPartial() {
                SysLog result = new SysLog(this);
                int from_bitField0_ = bitField0_;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    log_ = java.util.Collections.unmodifiableList(log_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.log_ = log_;
                return result;
            }
            /**
             * Appends other's entries; an empty list here adopts other's list by reference and
             * clears bit 0x1, so it is copied before any later change.
             */
            public Builder mergeFrom(SysLog other) {
                if (other == SysLog.getDefaultInstance()) return this;
                if (!other.log_.isEmpty()) {
                    if (log_.isEmpty()) {
                        log_ = other.log_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureLogIsMutable();
                        log_.addAll(other.log_);
                    }
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            /**
             * Tag 10 is field 1 as a length-delimited nested Log; any other tag is skipped by
             * parseUnknownField.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Parses each entry with a fresh builder inside the length limit set by
                        // readMessage, then freezes it with buildPartial before appending, so each
                        // field 1 entry becomes its own list element.
                        case 10: {
                            Log.Builder subBuilder = Log.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addLog(subBuilder.buildPartial());
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            private List<Log> log_ =
                    java.util.Collections.emptyList();
            /**
             * Copies into a new ArrayList when bit 0x1 is clear, then sets it; every list change
             * calls this first.
             */
            private void ensureLogIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    log_ = new ArrayList<Log>(log_);
                    bitField0_ |= 0x00000001;
                }
            }
            public List<Log> getLogList() {
                return java.util.Collections.unmodifiableList(log_);
            }
            public int getLogCount() {
                return log_.size();
            }
            public Log getLog(int index) {
                return log_.get(index);
            }
            /**
             * Replaces the entry at index; null throws before the list is touched, and an index
             * out of range throws IndexOutOfBoundsException.
             */
            public Builder setLog(
                    int index, Log value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLogIsMutable();
                log_.set(index, value);
                return this;
            }
            /**
             * Stores a snapshot from builderForValue.build(); later changes to that builder do not
             * reach the stored entry.
             */
            public Builder setLog(
                    int index, Log.Builder builderForValue) {
                ensureLogIsMutable();
                log_.set(index, builderForValue.build());
                return this;
            }
            public Builder addLog(Log value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLogIsMutable();
                log_.add(value);
                return this;
            }
            /**
             * Inserts at index, shifting later entries up; an index equal to getLogCount() appends
             * at the end.
             */
            public Builder addLog(
                    int index, Log value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureLogIsMutable();
                log_.add(index, value);
                return this;
            }
            public Builder addLog(
                    Log.Builder builderForValue) {
                ensureLogIsMutable();
                log_.add(builderForValue.build());
                return this;
            }
            public Builder addLog(
                    int index, Log.Builder builderForValue) {
                ensureLogIsMutable();
                log_.add(index, builderForValue.build());
                return this;
            }
            /**
             * Makes the list private, then lets the library helper append every value in iteration
             * order.
             */
            public Builder addAllLog(
                    Iterable<? extends Log> values) {
                ensureLogIsMutable();
                super.addAll(values, log_);
                return this;
            }
            /**
             * Drops the list rather than emptying it, since it may be shared with a built message.
             */
            public Builder clearLog() {
                log_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }
            /**
             * Removes the entry at index and shifts later ones down, working on a private copy so
             * earlier built messages keep it.
             */
            public Builder removeLog(int index) {
                ensureLogIsMutable();
                log_.remove(index);
                return this;
            }
        }
        static {
            // Fills SysLog's default instance with an empty entry list when the class initializes.
            defaultInstance = new SysLog(true);
            defaultInstance.initFields();
        }
    }
}
