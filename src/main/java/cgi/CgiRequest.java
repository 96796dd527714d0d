/*
 * Defines the protocol buffer messages and enums that the app encodes for its device requests,
 * with builders to fill them and code to write and read their binary form. Each message keeps one
 * presence bit per field in bitField0_. A Builder sets a bit in every setter, and buildPartial
 * copies values and bits into a fresh message. writeTo and getSerializedSize emit only the fields
 * whose bit is set. The parsing mergeFrom reads tags until input ends, sets bits for known fields,
 * skips unknown ones and drops enum numbers that valueOf does not know.
 */
package cgi;

import com.google.protobuf.Internal;

/**
 * Holder for the wire messages and enums of the request protocol: the USER and DATA payloads
 * of a /cgi-bin/webapp.cgi request, whose MODE is a Mode number. It has no instances. Only the
 * messages and fields that the app sends are here; every field is optional and written only
 * when it has been set.
 */
public final class CgiRequest {
    private CgiRequest() { }
    /**
     * Request kinds, sent as the MODE argument of the request path. Each also selects which
     * message the DATA argument holds: Live, Playback, Search, Ptzf, PbControl, StreamStop or
     * StreamChannel, in that order.
     */
    public enum Mode
            implements Internal.EnumLite {
        /**
         * The second argument is the number written on the wire and returned by getNumber. valueOf
         * below must list the same pairs, or a parsed number such as 6 would come back as null and
         * be dropped.
         */
        MODE_LIVE(0, 0),
        MODE_PLAYBACK(1, 1),
        MODE_SEARCH(2, 2),
        MODE_PTZF(3, 3),
        MODE_PB_CONTROL(4, 4),
        MODE_STREAM_STOP(5, 5),
        MODE_CHANGE_STREAM_CHANNEL(6, 6),
        ;
        /**
         * Used by StreamChannel to write and size its mode field. The numbers 0 to 6 each fit in
         * one varint byte, so a set mode always takes two bytes with its tag.
         */
        @Override
        public final int getNumber() { return value; }
        /**
         * Returns null for a number that has no constant here.
         */
        public static Mode valueOf(int value) {
            // Inverse of getNumber, called by the StreamChannel parser on each mode varint. A
            // number outside 0 to 6, say 9, returns null, and the parser then leaves hasMode and
            // the current mode unchanged.
            switch (value) {
                case 0: return MODE_LIVE;
                case 1: return MODE_PLAYBACK;
                case 2: return MODE_SEARCH;
                case 3: return MODE_PTZF;
                case 4: return MODE_PB_CONTROL;
                case 5: return MODE_STREAM_STOP;
                case 6: return MODE_CHANGE_STREAM_CHANNEL;
                default: return null;
            }
        }
        /**
         * Wire number of the constant, fixed at construction; the enum's ordinal is not consulted
         * anywhere in this file.
         */
        private final int value;
        private Mode(int index, int value) {
            this.value = value;
        }
    }
    /**
     * Stream a live request asks for.
     */
    public enum Codec
            implements Internal.EnumLite {
        /**
         * The only constant, and also the value of Live's codec field when nothing sets it, so
         * getCodec returns CODEC_MAIN whether or not hasCodec is true.
         */
        CODEC_MAIN(0, 0),
        ;
        @Override
        public final int getNumber() { return value; }
        /**
         * Returns null for a number that has no constant here.
         */
        public static Codec valueOf(int value) {
            // Any number but 0 yields null, which the Live parser treats as an unknown codec and
            // ignores, keeping whatever codec it already held.
            switch (value) {
                case 0: return CODEC_MAIN;
                default: return null;
            }
        }
        private final int value;
        private Codec(int index, int value) {
            this.value = value;
        }
    }
    /**
     * Stream choice for a channel change: the main stream only, or main and sub streams when
     * several channels are shown at once.
     */
    public enum AutoStream
            implements Internal.EnumLite {
        /**
         * Number 0 is also the default of StreamChannel's autoStream field, so an unset field
         * reads as AUTO_STREAM_MAIN.
         */
        AUTO_STREAM_MAIN(0, 0),
        AUTO_STREAM_DUAL(1, 1),
        ;
        @Override
        public final int getNumber() { return value; }
        /**
         * Returns null for a number that has no constant here.
         */
        public static AutoStream valueOf(int value) {
            // Returns AUTO_STREAM_DUAL for 1. Every other number gives null and is dropped by the
            // StreamChannel parser, leaving the field as it was.
            switch (value) {
                case 0: return AUTO_STREAM_MAIN;
                case 1: return AUTO_STREAM_DUAL;
                default: return null;
            }
        }
        private final int value;
        private AutoStream(int index, int value) {
            this.value = value;
        }
    }
    /**
     * Credentials sent with every request as the USER argument.
     */
    public static final class User extends
            com.google.protobuf.GeneratedMessageLite {
        /**
         * Used only by Builder.buildPartial, which assigns every field and the presence bits right
         * after this call.
         */
        private User(Builder builder) {
            super(builder);
        }
        /**
         * Leaves name_ and password_ null. Only the static block uses it, and it calls initFields
         * straight after, so the default instance never exposes null.
         */
        private User(boolean noInit) { }
        /**
         * Shared empty message returned by getDefaultInstance; it has no presence bits set, so it
         * serializes to zero bytes.
         */
        private static final User defaultInstance;
        public static User getDefaultInstance() {
            return defaultInstance;
        }
        public User getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Presence bits are 0x1 for name and 0x2 for password. They are the only way to tell an
         * unset field from one set to the empty string, since the getters return "" in both cases.
         */
        private int bitField0_;
        public static final int NAME_FIELD_NUMBER = 1;
        private String name_;
        public boolean hasName() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * Never null: the default instance gets "" from initFields, and built messages copy the
         * builder's value, which starts as "" and whose setter rejects null.
         */
        public String getName() {
            return name_;
        }
        public static final int PASSWORD_FIELD_NUMBER = 2;
        private String password_;
        public boolean hasPassword() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        public String getPassword() {
            return password_;
        }
        /**
         * Gives the default instance the same values a fresh Builder starts with, so an unset
         * field reads the same on either path.
         */
        private void initFields() {
            name_ = "";
            password_ = "";
        }
        /**
         * User has no required fields, so this is always true and build never throws.
         */
        public final boolean isInitialized() {
            return true;
        }
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // Fills memoizedSerializedSize before writing; the bytes written below do not depend
            // on the result, since no field is a nested message.
            getSerializedSize();
            // Name goes out as tag 10 (field 1, length-delimited), then the UTF-8 byte length,
            // then the bytes. An empty name that was set still costs two bytes, 0x0A 0x00.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeString(1, name_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeString(2, password_);
            }
        }
        /**
         * -1 marks "not computed yet"; 0 cannot serve as the marker because a message with no set
         * fields really is 0 bytes. The cache stays valid because a built message's fields are
         * never reassigned.
         */
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            // Example: name "abc" and password "" both set give (1 tag + 1 length + 3) + (1 tag +
            // 1 length + 0) = 7 bytes. With neither set, the result is 0.
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(1, name_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(2, password_);
            }
            memoizedSerializedSize = size;
            return size;
        }
        /**
         * Each call gives a new, empty builder; builders are not shared.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Starts from a copy of the prototype's set fields. Fields unset in the prototype keep the
         * builder defaults and stay unset.
         */
        public static Builder newBuilder(User prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Lets a caller change one field of an existing message: this message stays as it is, and
         * build on the returned builder yields a new one.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Mutable counterpart of User.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        User, Builder> {
            private Builder() { }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Resets values and drops every presence bit, so a reused builder writes nothing until
             * a setter runs again.
             */
            public Builder clear() {
                super.clear();
                name_ = "";
                password_ = "";
                bitField0_ = 0;
                return this;
            }
            /**
             * Copies only set fields through a built snapshot. That is exact, because an unset
             * field in a builder always still holds its default.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public User getDefaultInstanceForType() {
                return User.getDefaultInstance();
            }
            /**
             * Since isInitialized is always true, this returns the same message buildPartial would
             * and never throws.
             */
            public User build() {
                User result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            /**
             * Every call makes a new message, and the builder stays usable. Later setter calls do
             * not reach messages already built, because only immutable values are copied.
             */
            public User buildPartial() {
                User result = new User(this);
                result.name_ = name_;
                result.password_ = password_;
                result.bitField0_ = bitField0_;
                return result;
            }
            /**
             * Merging the default instance would change nothing, since it has no presence bits, so
             * the method returns at once.
             */
            public Builder mergeFrom(User other) {
                if (other == User.getDefaultInstance()) return this;
                // Copies only fields set in other: merging a User with just a password keeps this
                // builder's name and overwrites its password.
                if (other.hasName()) {
                    setName(other.getName());
                }
                if (other.hasPassword()) {
                    setPassword(other.getPassword());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            /**
             * Reads fields until the input ends or an end-group tag appears, merging each into
             * this builder. A field that occurs twice keeps the later value.
             */
            public Builder mergeFrom(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws java.io.IOException {
                while (true) {
                    // A tag is the field number shifted left three bits, ORed with the wire type.
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 when no bytes are left, which ends the message.
                        case 0:
                            return this;
                        // Unknown tags are skipped here, including a known field number sent with
                        // an unexpected wire type. They are not kept, so writeTo of the built
                        // message will not reproduce them.
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        // 10 = (1 << 3) | 2: field 1, name, as a length-delimited string.
                        case 10: {
                            bitField0_ |= 0x00000001;
                            name_ = input.readString();
                            break;
                        }
                        // 18 = (2 << 3) | 2: field 2, password, as a length-delimited string.
                        case 18: {
                            bitField0_ |= 0x00000002;
                            password_ = input.readString();
                            break;
                        }
                    }
                }
            }
            /**
             * Builder-side presence bits use the same layout as the message, so buildPartial can
             * copy them as one int.
             */
            private int bitField0_;
            private String name_ = "";
            /**
             * Null is rejected, because an absent value is expressed by not setting it.
             */
            public Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The bit is set even for an empty string, so an explicit "" is still written,
                // unlike a name that was never set.
                bitField0_ |= 0x00000001;
                name_ = value;
                return this;
            }
            private String password_ = "";
            /**
             * Null is rejected, because an absent value is expressed by not setting it.
             */
            public Builder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                password_ = value;
                return this;
            }
        }
        static {
            // initFields must run here because the noInit constructor leaves both strings null.
            // The block runs before any static method of User can return the instance.
            defaultInstance = new User(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Opens the live stream. Bit i of a mask stands for channel i.
     */
    public static final class Live extends
            com.google.protobuf.GeneratedMessageLite {
        /**
         * Used only by buildPartial, which assigns the fields afterward.
         */
        private Live(Builder builder) {
            super(builder);
        }
        private Live(boolean noInit) { }
        private static final Live defaultInstance;
        public static Live getDefaultInstance() {
            return defaultInstance;
        }
        public Live getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Presence bits are 0x1 codec, 0x2 vchmask, 0x4 achmask and 0x8 headerOnlyMask.
         */
        private int bitField0_;
        public static final int CODEC_FIELD_NUMBER = 1;
        private Codec codec_;
        public boolean hasCodec() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public Codec getCodec() {
            return codec_;
        }
        public static final int VCHMASK_FIELD_NUMBER = 2;
        /**
         * Video channel mask: channels 0 and 3 give 0b1001 = 9.
         */
        private int vchmask_;
        public boolean hasVchmask() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * A mask with bit 31 set comes back as a negative int, since the 32 bits are kept as they
         * are.
         */
        public int getVchmask() {
            return vchmask_;
        }
        public static final int ACHMASK_FIELD_NUMBER = 3;
        /**
         * Audio channel mask, sized and written like vchmask.
         */
        private int achmask_;
        public boolean hasAchmask() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public int getAchmask() {
            return achmask_;
        }
        public static final int HEADER_ONLY_MASK_FIELD_NUMBER = 4;
        /**
         * A third channel mask, sized and written like the other two.
         */
        private int headerOnlyMask_;
        public boolean hasHeaderOnlyMask() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        public int getHeaderOnlyMask() {
            return headerOnlyMask_;
        }
        /**
         * Codec defaults to CODEC_MAIN and every mask to 0, matching the builder's starting
         * values.
         */
        private void initFields() {
            codec_ = Codec.CODEC_MAIN;
            vchmask_ = 0;
            achmask_ = 0;
            headerOnlyMask_ = 0;
        }
        public final boolean isInitialized() {
            return true;
        }
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Written as the enum's wire number. CODEC_MAIN is 0, so a set codec gives the two
                // bytes 0x08 0x00.
                output.writeEnum(1, codec_.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // writeUInt32 treats the int as unsigned: a mask of 9 takes one varint byte, while
                // a mask with bit 31 set takes five.
                output.writeUInt32(2, vchmask_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeUInt32(3, achmask_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeUInt32(4, headerOnlyMask_);
            }
        }
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            // Example: codec set and vchmask 9 give (1 tag + 1 value) + (1 tag + 1 value) = 4
            // bytes, written as 0x08 0x00 0x10 0x09.
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(1, codec_.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(2, vchmask_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(3, achmask_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(4, headerOnlyMask_);
            }
            memoizedSerializedSize = size;
            return size;
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies only the prototype's set fields; unset masks stay unset rather than being written
         * as 0.
         */
        public static Builder newBuilder(Live prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Mutable counterpart of Live.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Live, Builder> {
            private Builder() { }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Restores the same defaults as initFields and clears all four bits.
             */
            public Builder clear() {
                super.clear();
                codec_ = Codec.CODEC_MAIN;
                vchmask_ = 0;
                achmask_ = 0;
                headerOnlyMask_ = 0;
                bitField0_ = 0;
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public Live getDefaultInstanceForType() {
                return Live.getDefaultInstance();
            }
            public Live build() {
                Live result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            /**
             * Copies each value and the presence bits as one int; the new Live is not linked to
             * the builder afterward.
             */
            public Live buildPartial() {
                Live result = new Live(this);
                result.codec_ = codec_;
                result.vchmask_ = vchmask_;
                result.achmask_ = achmask_;
                result.headerOnlyMask_ = headerOnlyMask_;
                result.bitField0_ = bitField0_;
                return result;
            }
            /**
             * Returns at once for the default instance, which has no bits set.
             */
            public Builder mergeFrom(Live other) {
                if (other == Live.getDefaultInstance()) return this;
                if (other.hasCodec()) {
                    setCodec(other.getCodec());
                }
                if (other.hasVchmask()) {
                    setVchmask(other.getVchmask());
                }
                if (other.hasAchmask()) {
                    setAchmask(other.getAchmask());
                }
                if (other.hasHeaderOnlyMask()) {
                    setHeaderOnlyMask(other.getHeaderOnlyMask());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            public Builder mergeFrom(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws java.io.IOException {
                // Loops tag by tag until readTag gives 0 or an unknown-field skip reports the end
                // of a group.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            // For example, a codec sent with tag 10 (field 1, length-delimited)
                            // lands here and is skipped instead of read as a codec.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        // 8 = (1 << 3) | 0: codec as a varint. A number that Codec.valueOf
                        // rejects, say 1, is read and discarded, and the bit is left as it was.
                        case 8: {
                            Codec value = Codec.valueOf(input.readEnum());
                            if (value != null) {
                                bitField0_ |= 0x00000001;
                                codec_ = value;
                            }
                            break;
                        }
                        // 16 = (2 << 3) | 0: vchmask as a varint, kept as a full 32-bit pattern.
                        case 16: {
                            bitField0_ |= 0x00000002;
                            vchmask_ = input.readUInt32();
                            break;
                        }
                        // 24 = (3 << 3) | 0: achmask as a varint.
                        case 24: {
                            bitField0_ |= 0x00000004;
                            achmask_ = input.readUInt32();
                            break;
                        }
                        // 32 = (4 << 3) | 0: headerOnlyMask as a varint.
                        case 32: {
                            bitField0_ |= 0x00000008;
                            headerOnlyMask_ = input.readUInt32();
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            /**
             * Starts at CODEC_MAIN, and setCodec rejects null, so getCodec on any built Live is
             * never null.
             */
            private Codec codec_ = Codec.CODEC_MAIN;
            /**
             * Null is rejected, because an absent value is expressed by not setting it.
             */
            public Builder setCodec(Codec value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                codec_ = value;
                return this;
            }
            private int vchmask_ = 0;
            /**
             * No range check: any int is taken. A mask of 0 is still written once set, which
             * differs from leaving the mask unset.
             */
            public Builder setVchmask(int value) {
                bitField0_ |= 0x00000002;
                vchmask_ = value;
                return this;
            }
            private int achmask_ = 0;
            public Builder setAchmask(int value) {
                bitField0_ |= 0x00000004;
                achmask_ = value;
                return this;
            }
            private int headerOnlyMask_ = 0;
            public Builder setHeaderOnlyMask(int value) {
                bitField0_ |= 0x00000008;
                headerOnlyMask_ = value;
                return this;
            }
        }
        static {
            // Must run initFields, because the noInit constructor leaves codec_ null. Afterward
            // the default Live writes nothing.
            defaultInstance = new Live(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Changes the video and audio channels of an open stream, named by the stream id that the
     * device gave it.
     */
    public static final class StreamChannel extends
            com.google.protobuf.GeneratedMessageLite {
        /**
         * Used only by buildPartial, which assigns the six fields afterward.
         */
        private StreamChannel(Builder builder) {
            super(builder);
        }
        private StreamChannel(boolean noInit) { }
        private static final StreamChannel defaultInstance;
        public static StreamChannel getDefaultInstance() {
            return defaultInstance;
        }
        public StreamChannel getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Presence bits are 0x1 streamId, 0x2 mode, 0x4 vchmask, 0x8 achmask, 0x10 autoStream and
         * 0x20 headerOnlyMask. The hex masks below must stay in step with this order.
         */
        private int bitField0_;
        public static final int STREAM_ID_FIELD_NUMBER = 1;
        /**
         * Stream id, carried as an unsigned 32-bit value on the wire.
         */
        private int streamId_;
        public boolean hasStreamId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getStreamId() {
            return streamId_;
        }
        public static final int MODE_FIELD_NUMBER = 2;
        /**
         * Reuses the top-level Mode enum; when unset it reads as MODE_LIVE, number 0.
         */
        private Mode mode_;
        public boolean hasMode() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        public Mode getMode() {
            return mode_;
        }
        public static final int VCHMASK_FIELD_NUMBER = 3;
        private int vchmask_;
        public boolean hasVchmask() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public int getVchmask() {
            return vchmask_;
        }
        public static final int ACHMASK_FIELD_NUMBER = 4;
        private int achmask_;
        public boolean hasAchmask() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        public int getAchmask() {
            return achmask_;
        }
        public static final int AUTO_STREAM_FIELD_NUMBER = 5;
        /**
         * Unset reads as AUTO_STREAM_MAIN; only hasAutoStream tells that apart from an explicit
         * main choice.
         */
        private AutoStream autoStream_;
        public boolean hasAutoStream() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        public AutoStream getAutoStream() {
            return autoStream_;
        }
        public static final int HEADER_ONLY_MASK_FIELD_NUMBER = 6;
        /**
         * Channel mask sized and written like vchmask and achmask, but under field 6.
         */
        private int headerOnlyMask_;
        public boolean hasHeaderOnlyMask() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        public int getHeaderOnlyMask() {
            return headerOnlyMask_;
        }
        /**
         * Matches the starting values of the builder fields, so an unset field reads the same on
         * the default instance and on built messages.
         */
        private void initFields() {
            streamId_ = 0;
            mode_ = Mode.MODE_LIVE;
            vchmask_ = 0;
            achmask_ = 0;
            autoStream_ = AutoStream.AUTO_STREAM_MAIN;
            headerOnlyMask_ = 0;
        }
        public final boolean isInitialized() {
            return true;
        }
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            // Fields go out in number order 1 to 6, whatever order the setters were called in.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, streamId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // The mode's wire number is written, so MODE_CHANGE_STREAM_CHANNEL appears as the
                // varint 6 after tag 16.
                output.writeEnum(2, mode_.getNumber());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeUInt32(3, vchmask_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeUInt32(4, achmask_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                // AutoStream is written by number: AUTO_STREAM_DUAL gives the bytes 0x28 0x01.
                output.writeEnum(5, autoStream_.getNumber());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeUInt32(6, headerOnlyMask_);
            }
        }
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // Example: streamId 5, mode MODE_PLAYBACK and vchmask 1 set give 2 + 2 + 2 = 6 bytes.
            // A stream id of 200 would need a two-byte varint and make it 7.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, streamId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(2, mode_.getNumber());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(3, vchmask_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(4, achmask_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(5, autoStream_.getNumber());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(6, headerOnlyMask_);
            }
            memoizedSerializedSize = size;
            return size;
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies only the prototype's set fields into a new builder.
         */
        public static Builder newBuilder(StreamChannel prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Mutable counterpart of StreamChannel.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        StreamChannel, Builder> {
            private Builder() { }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Restores all six defaults and drops every presence bit.
             */
            public Builder clear() {
                super.clear();
                streamId_ = 0;
                mode_ = Mode.MODE_LIVE;
                vchmask_ = 0;
                achmask_ = 0;
                autoStream_ = AutoStream.AUTO_STREAM_MAIN;
                headerOnlyMask_ = 0;
                bitField0_ = 0;
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public StreamChannel getDefaultInstanceForType() {
                return StreamChannel.getDefaultInstance();
            }
            public StreamChannel build() {
                StreamChannel result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            /**
             * Copies all six values and the bits into a fresh StreamChannel.
             */
            public StreamChannel buildPartial() {
                StreamChannel result = new StreamChannel(this);
                result.streamId_ = streamId_;
                result.mode_ = mode_;
                result.vchmask_ = vchmask_;
                result.achmask_ = achmask_;
                result.autoStream_ = autoStream_;
                result.headerOnlyMask_ = headerOnlyMask_;
                result.bitField0_ = bitField0_;
                return result;
            }
            /**
             * Set fields in other overwrite this builder's values; fields unset in other leave
             * this builder untouched.
             */
            public Builder mergeFrom(StreamChannel other) {
                if (other == StreamChannel.getDefaultInstance()) return this;
                if (other.hasStreamId()) {
                    setStreamId(other.getStreamId());
                }
                if (other.hasMode()) {
                    setMode(other.getMode());
                }
                if (other.hasVchmask()) {
                    setVchmask(other.getVchmask());
                }
                if (other.hasAchmask()) {
                    setAchmask(other.getAchmask());
                }
                if (other.hasAutoStream()) {
                    setAutoStream(other.getAutoStream());
                }
                if (other.hasHeaderOnlyMask()) {
                    setHeaderOnlyMask(other.getHeaderOnlyMask());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            public Builder mergeFrom(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws java.io.IOException {
                // Reads until readTag yields 0; a field repeated in the input keeps its last
                // value.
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
                        // 8 = (1 << 3) | 0: stream id as a varint.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            streamId_ = input.readUInt32();
                            break;
                        }
                        // 16 = (2 << 3) | 0: mode. Mode.valueOf returns null for numbers above 6,
                        // and such a mode is dropped without setting bit 0x2.
                        case 16: {
                            Mode value = Mode.valueOf(input.readEnum());
                            if (value != null) {
                                bitField0_ |= 0x00000002;
                                mode_ = value;
                            }
                            break;
                        }
                        // 24 = (3 << 3) | 0: vchmask, field 3.
                        case 24: {
                            bitField0_ |= 0x00000004;
                            vchmask_ = input.readUInt32();
                            break;
                        }
                        // 32 = (4 << 3) | 0: achmask, field 4.
                        case 32: {
                            bitField0_ |= 0x00000008;
                            achmask_ = input.readUInt32();
                            break;
                        }
                        // 40 = (5 << 3) | 0: autoStream. Only 0 and 1 are kept; other numbers are
                        // dropped.
                        case 40: {
                            AutoStream value = AutoStream.valueOf(input.readEnum());
                            if (value != null) {
                                bitField0_ |= 0x00000010;
                                autoStream_ = value;
                            }
                            break;
                        }
                        // 48 = (6 << 3) | 0: headerOnlyMask.
                        case 48: {
                            bitField0_ |= 0x00000020;
                            headerOnlyMask_ = input.readUInt32();
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            private int streamId_ = 0;
            /**
             * Any int is accepted; a negative id is written as its unsigned 32-bit pattern in five
             * varint bytes.
             */
            public Builder setStreamId(int value) {
                bitField0_ |= 0x00000001;
                streamId_ = value;
                return this;
            }
            private Mode mode_ = Mode.MODE_LIVE;
            /**
             * Null is rejected, because an absent value is expressed by not setting it.
             */
            public Builder setMode(Mode value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                mode_ = value;
                return this;
            }
            private int vchmask_ = 0;
            /**
             * Sets bit 0x4, not 0x2 as in Live, because the video mask is field 3 in this message.
             */
            public Builder setVchmask(int value) {
                bitField0_ |= 0x00000004;
                vchmask_ = value;
                return this;
            }
            private int achmask_ = 0;
            /**
             * Bit 0x8 here, matching field 4, where Live uses 0x4 for its audio mask.
             */
            public Builder setAchmask(int value) {
                bitField0_ |= 0x00000008;
                achmask_ = value;
                return this;
            }
            private AutoStream autoStream_ = AutoStream.AUTO_STREAM_MAIN;
            /**
             * Null is rejected, because an absent value is expressed by not setting it.
             */
            public Builder setAutoStream(AutoStream value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                autoStream_ = value;
                return this;
            }
            private int headerOnlyMask_ = 0;
            /**
             * Bit 0x20 marks field 6; a mask of 0 is still written once set.
             */
            public Builder setHeaderOnlyMask(int value) {
                bitField0_ |= 0x00000020;
                headerOnlyMask_ = value;
                return this;
            }
        }
        static {
            // initFields fills the two enum fields, which the noInit constructor leaves null.
            defaultInstance = new StreamChannel(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Opens a playback stream from start_time (seconds).
     */
    public static final class Playback extends
            com.google.protobuf.GeneratedMessageLite {
        /**
         * Used only by buildPartial, which assigns the four fields afterward.
         */
        private Playback(Builder builder) {
            super(builder);
        }
        private Playback(boolean noInit) { }
        private static final Playback defaultInstance;
        public static Playback getDefaultInstance() {
            return defaultInstance;
        }
        public Playback getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Presence bits are 0x1 startTime, 0x2 vchmask, 0x4 achmask and 0x8 skipMode.
         */
        private int bitField0_;
        public static final int START_TIME_FIELD_NUMBER = 1;
        /**
         * Written as uint32, so a wire value at or above 2^31 reads back through getStartTime as a
         * negative int.
         */
        private int startTime_;
        public boolean hasStartTime() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getStartTime() {
            return startTime_;
        }
        public static final int VCHMASK_FIELD_NUMBER = 2;
        /**
         * Video channel mask, sized and written like Live's vchmask.
         */
        private int vchmask_;
        public boolean hasVchmask() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        public int getVchmask() {
            return vchmask_;
        }
        public static final int ACHMASK_FIELD_NUMBER = 3;
        private int achmask_;
        public boolean hasAchmask() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public int getAchmask() {
            return achmask_;
        }
        public static final int SKIP_MODE_FIELD_NUMBER = 4;
        /**
         * Unset reads as false, the same as a set false, so only hasSkipMode tells them apart.
         */
        private boolean skipMode_;
        public boolean hasSkipMode() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        public boolean getSkipMode() {
            return skipMode_;
        }
        /**
         * All fields default to zero or false, the same values the builder starts with.
         */
        private void initFields() {
            startTime_ = 0;
            vchmask_ = 0;
            achmask_ = 0;
            skipMode_ = false;
        }
        public final boolean isInitialized() {
            return true;
        }
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Seconds go out as an unsigned varint: one byte for values below 128, up to five
                // for the largest.
                output.writeUInt32(1, startTime_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeUInt32(2, vchmask_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeUInt32(3, achmask_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                // A bool costs one byte after its tag; false is still written when set.
                output.writeBool(4, skipMode_);
            }
        }
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // Example: startTime 100 and skipMode true give (1 + 1) + (1 + 1) = 4 bytes. startTime
            // 1000 alone gives 1 + 2 = 3.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, startTime_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(2, vchmask_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(3, achmask_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBoolSize(4, skipMode_);
            }
            memoizedSerializedSize = size;
            return size;
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies only the prototype's set fields into a new builder.
         */
        public static Builder newBuilder(Playback prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Mutable counterpart of Playback.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Playback, Builder> {
            private Builder() { }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Clears values and bits; after this the builder writes nothing.
             */
            public Builder clear() {
                super.clear();
                startTime_ = 0;
                vchmask_ = 0;
                achmask_ = 0;
                skipMode_ = false;
                bitField0_ = 0;
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public Playback getDefaultInstanceForType() {
                return Playback.getDefaultInstance();
            }
            public Playback build() {
                Playback result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            /**
             * Fresh Playback with the four values and the bits copied.
             */
            public Playback buildPartial() {
                Playback result = new Playback(this);
                result.startTime_ = startTime_;
                result.vchmask_ = vchmask_;
                result.achmask_ = achmask_;
                result.skipMode_ = skipMode_;
                result.bitField0_ = bitField0_;
                return result;
            }
            /**
             * Early return for the default instance, which carries no set fields.
             */
            public Builder mergeFrom(Playback other) {
                if (other == Playback.getDefaultInstance()) return this;
                if (other.hasStartTime()) {
                    setStartTime(other.getStartTime());
                }
                if (other.hasVchmask()) {
                    setVchmask(other.getVchmask());
                }
                if (other.hasAchmask()) {
                    setAchmask(other.getAchmask());
                }
                if (other.hasSkipMode()) {
                    setSkipMode(other.getSkipMode());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            public Builder mergeFrom(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws java.io.IOException {
                // Reads until the input ends; unknown fields are skipped and not kept.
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
                        // 8 = (1 << 3) | 0: start time as a varint.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            startTime_ = input.readUInt32();
                            break;
                        }
                        // 16 = (2 << 3) | 0: vchmask.
                        case 16: {
                            bitField0_ |= 0x00000002;
                            vchmask_ = input.readUInt32();
                            break;
                        }
                        // 24 = (3 << 3) | 0: achmask.
                        case 24: {
                            bitField0_ |= 0x00000004;
                            achmask_ = input.readUInt32();
                            break;
                        }
                        // 32 = (4 << 3) | 0: skipMode. readBool treats any nonzero varint as true.
                        case 32: {
                            bitField0_ |= 0x00000008;
                            skipMode_ = input.readBool();
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            private int startTime_ = 0;
            /**
             * Nothing checks that the time is positive; the int is written as an unsigned 32-bit
             * value.
             */
            public Builder setStartTime(int value) {
                bitField0_ |= 0x00000001;
                startTime_ = value;
                return this;
            }
            private int vchmask_ = 0;
            public Builder setVchmask(int value) {
                bitField0_ |= 0x00000002;
                vchmask_ = value;
                return this;
            }
            private int achmask_ = 0;
            public Builder setAchmask(int value) {
                bitField0_ |= 0x00000004;
                achmask_ = value;
                return this;
            }
            private boolean skipMode_ = false;
            /**
             * Sets the bit even for false, so false is then sent explicitly.
             */
            public Builder setSkipMode(boolean value) {
                bitField0_ |= 0x00000008;
                skipMode_ = value;
                return this;
            }
        }
        static {
            // All Playback fields are primitives, so the values after initFields are the same as
            // those the noInit constructor already left.
            defaultInstance = new Playback(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Asks for the recordings of the channels in chmask between start_time and end_time.
     */
    public static final class Search extends
            com.google.protobuf.GeneratedMessageLite {
        /**
         * Used only by buildPartial, which assigns the five fields afterward.
         */
        private Search(Builder builder) {
            super(builder);
        }
        private Search(boolean noInit) { }
        private static final Search defaultInstance;
        public static Search getDefaultInstance() {
            return defaultInstance;
        }
        public Search getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Presence bits are 0x1 version, 0x2 chmask, 0x4 startTime, 0x8 endTime and 0x10
         * hoursInclude.
         */
        private int bitField0_;
        public static final int VERSION_FIELD_NUMBER = 1;
        /**
         * Written as a plain unsigned number; nothing here checks its value.
         */
        private int version_;
        public boolean hasVersion() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getVersion() {
            return version_;
        }
        public static final int CHMASK_FIELD_NUMBER = 2;
        /**
         * A single mask for the search, where Live and Playback carry separate vchmask and achmask
         * fields.
         */
        private int chmask_;
        public boolean hasChmask() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        public int getChmask() {
            return chmask_;
        }
        public static final int START_TIME_FIELD_NUMBER = 3;
        /**
         * Sent as uint32, like the other times in this file.
         */
        private int startTime_;
        public boolean hasStartTime() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public int getStartTime() {
            return startTime_;
        }
        public static final int END_TIME_FIELD_NUMBER = 4;
        /**
         * Neither the builder nor the parser compares it with startTime; any pair is kept as
         * given.
         */
        private int endTime_;
        public boolean hasEndTime() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        public int getEndTime() {
            return endTime_;
        }
        public static final int HOURS_INCLUDE_FIELD_NUMBER = 5;
        /**
         * Unset reads as false; hasHoursInclude tells an explicit false from an absent one.
         */
        private boolean hoursInclude_;
        public boolean hasHoursInclude() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        public boolean getHoursInclude() {
            return hoursInclude_;
        }
        private void initFields() {
            version_ = 0;
            chmask_ = 0;
            startTime_ = 0;
            endTime_ = 0;
            hoursInclude_ = false;
        }
        public final boolean isInitialized() {
            return true;
        }
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            // Fields go out in number order 1 to 5, independent of setter order.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, version_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeUInt32(2, chmask_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeUInt32(3, startTime_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeUInt32(4, endTime_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBool(5, hoursInclude_);
            }
        }
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // Example: chmask 3, startTime 0 and endTime 100000 set give (1+1) + (1+1) + (1+3) = 8
            // bytes, since 100000 needs a three-byte varint.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, version_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(2, chmask_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(3, startTime_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(4, endTime_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBoolSize(5, hoursInclude_);
            }
            memoizedSerializedSize = size;
            return size;
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies only the prototype's set fields into a new builder.
         */
        public static Builder newBuilder(Search prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Mutable counterpart of Search.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Search, Builder> {
            private Builder() { }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Restores defaults and clears the five bits.
             */
            public Builder clear() {
                super.clear();
                version_ = 0;
                chmask_ = 0;
                startTime_ = 0;
                endTime_ = 0;
                hoursInclude_ = false;
                bitField0_ = 0;
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public Search getDefaultInstanceForType() {
                return Search.getDefaultInstance();
            }
            public Search build() {
                Search result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            /**
             * Fresh Search with the five values and the bits copied.
             */
            public Search buildPartial() {
                Search result = new Search(this);
                result.version_ = version_;
                result.chmask_ = chmask_;
                result.startTime_ = startTime_;
                result.endTime_ = endTime_;
                result.hoursInclude_ = hoursInclude_;
                result.bitField0_ = bitField0_;
                return result;
            }
            /**
             * Only set fields of other are copied, each through its setter, so the matching bit is
             * set too.
             */
            public Builder mergeFrom(Search other) {
                if (other == Search.getDefaultInstance()) return this;
                if (other.hasVersion()) {
                    setVersion(other.getVersion());
                }
                if (other.hasChmask()) {
                    setChmask(other.getChmask());
                }
                if (other.hasStartTime()) {
                    setStartTime(other.getStartTime());
                }
                if (other.hasEndTime()) {
                    setEndTime(other.getEndTime());
                }
                if (other.hasHoursInclude()) {
                    setHoursInclude(other.getHoursInclude());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            public Builder mergeFrom(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws java.io.IOException {
                // Reads until readTag returns 0; a repeated field keeps its last value.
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
                        // 8 = (1 << 3) | 0: version as a varint.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            version_ = input.readUInt32();
                            break;
                        }
                        // 16 = (2 << 3) | 0: chmask.
                        case 16: {
                            bitField0_ |= 0x00000002;
                            chmask_ = input.readUInt32();
                            break;
                        }
                        // 24 = (3 << 3) | 0: start time.
                        case 24: {
                            bitField0_ |= 0x00000004;
                            startTime_ = input.readUInt32();
                            break;
                        }
                        // 32 = (4 << 3) | 0: end time.
                        case 32: {
                            bitField0_ |= 0x00000008;
                            endTime_ = input.readUInt32();
                            break;
                        }
                        // 40 = (5 << 3) | 0: hoursInclude as a varint bool.
                        case 40: {
                            bitField0_ |= 0x00000010;
                            hoursInclude_ = input.readBool();
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            private int version_ = 0;
            /**
             * Sets bit 0x1, since version is field 1 in this message.
             */
            public Builder setVersion(int value) {
                bitField0_ |= 0x00000001;
                version_ = value;
                return this;
            }
            private int chmask_ = 0;
            public Builder setChmask(int value) {
                bitField0_ |= 0x00000002;
                chmask_ = value;
                return this;
            }
            private int startTime_ = 0;
            public Builder setStartTime(int value) {
                bitField0_ |= 0x00000004;
                startTime_ = value;
                return this;
            }
            private int endTime_ = 0;
            /**
             * Sets bit 0x8 for field 4; any int is accepted.
             */
            public Builder setEndTime(int value) {
                bitField0_ |= 0x00000008;
                endTime_ = value;
                return this;
            }
            private boolean hoursInclude_ = false;
            /**
             * Sets bit 0x10 even for false, so false is then written.
             */
            public Builder setHoursInclude(boolean value) {
                bitField0_ |= 0x00000010;
                hoursInclude_ = value;
                return this;
            }
        }
        static {
            // All Search fields are primitives, so the values after initFields are the same as
            // those the noInit constructor already left.
            defaultInstance = new Search(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Pan, tilt, zoom, focus, iris, preset or tour command for one channel.
     */
    public static final class Ptzf extends
            com.google.protobuf.GeneratedMessageLite {
        /**
         * Used only by buildPartial, which assigns the four fields afterward.
         */
        private Ptzf(Builder builder) {
            super(builder);
        }
        private Ptzf(boolean noInit) { }
        private static final Ptzf defaultInstance;
        public static Ptzf getDefaultInstance() {
            return defaultInstance;
        }
        public Ptzf getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Camera actions. CMD_TOUR starts a tour with speed 1 and stops it with speed 0.
         */
        public enum Cmd
                implements Internal.EnumLite {
            /**
             * Number 0, and also the value of an unset cmd field, so a Ptzf without a command
             * reads as CMD_STOP.
             */
            CMD_STOP(0, 0),
            CMD_LEFT(1, 1),
            CMD_RIGHT(2, 2),
            CMD_UP(3, 3),
            CMD_DOWN(4, 4),
            CMD_ZOOM_IN(5, 5),
            CMD_ZOOM_OUT(6, 6),
            CMD_FOCUS_NEAR(7, 7),
            CMD_FOCUS_FAR(8, 8),
            CMD_IRIS_OPEN(9, 9),
            CMD_IRIS_CLOSE(10, 10),
            CMD_PRESET_SET(11, 11),
            CMD_PRESET_GO(12, 12),
            CMD_TOUR(13, 13),
            CMD_MENU(14, 14),
            ;
            @Override
            public final int getNumber() { return value; }
            /**
             * Returns null for a number that has no constant here.
             */
            public static Cmd valueOf(int value) {
                // Maps 0 to 14 back to constants. 15 and above give null, and the Ptzf parser
                // drops such a command.
                switch (value) {
                    case 0: return CMD_STOP;
                    case 1: return CMD_LEFT;
                    case 2: return CMD_RIGHT;
                    case 3: return CMD_UP;
                    case 4: return CMD_DOWN;
                    case 5: return CMD_ZOOM_IN;
                    case 6: return CMD_ZOOM_OUT;
                    case 7: return CMD_FOCUS_NEAR;
                    case 8: return CMD_FOCUS_FAR;
                    case 9: return CMD_IRIS_OPEN;
                    case 10: return CMD_IRIS_CLOSE;
                    case 11: return CMD_PRESET_SET;
                    case 12: return CMD_PRESET_GO;
                    case 13: return CMD_TOUR;
                    case 14: return CMD_MENU;
                    default: return null;
                }
            }
            private final int value;
            private Cmd(int index, int value) {
                this.value = value;
            }
        }
        /**
         * Presence bits are 0x1 channel, 0x2 cmd, 0x4 speed and 0x8 preset.
         */
        private int bitField0_;
        public static final int CHANNEL_FIELD_NUMBER = 1;
        /**
         * A single channel number, not a bit mask as in Live.
         */
        private int channel_;
        public boolean hasChannel() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getChannel() {
            return channel_;
        }
        public static final int CMD_FIELD_NUMBER = 2;
        private Cmd cmd_;
        public boolean hasCmd() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        public Cmd getCmd() {
            return cmd_;
        }
        public static final int SPEED_FIELD_NUMBER = 3;
        /**
         * No range is enforced; values below 128 fit in one varint byte.
         */
        private int speed_;
        public boolean hasSpeed() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public int getSpeed() {
            return speed_;
        }
        public static final int PRESET_FIELD_NUMBER = 4;
        /**
         * No range is checked; written as an unsigned varint whenever set, whatever the command.
         */
        private int preset_;
        public boolean hasPreset() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        public int getPreset() {
            return preset_;
        }
        /**
         * cmd defaults to CMD_STOP and the numbers to 0, matching the builder.
         */
        private void initFields() {
            channel_ = 0;
            cmd_ = Cmd.CMD_STOP;
            speed_ = 0;
            preset_ = 0;
        }
        public final boolean isInitialized() {
            return true;
        }
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            // Written in field order: channel, cmd, speed, preset.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, channel_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeEnum(2, cmd_.getNumber());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeUInt32(3, speed_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeUInt32(4, preset_);
            }
        }
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // Example: channel 2, CMD_PRESET_GO (number 12) and preset 3 give 2 + 2 + 2 = 6 bytes;
            // adding speed 1 makes 8.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, channel_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(2, cmd_.getNumber());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(3, speed_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(4, preset_);
            }
            memoizedSerializedSize = size;
            return size;
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies only the prototype's set fields into a new builder.
         */
        public static Builder newBuilder(Ptzf prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Mutable counterpart of Ptzf.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Ptzf, Builder> {
            private Builder() { }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Restores defaults, CMD_STOP for the command, and clears all four bits.
             */
            public Builder clear() {
                super.clear();
                channel_ = 0;
                cmd_ = Cmd.CMD_STOP;
                speed_ = 0;
                preset_ = 0;
                bitField0_ = 0;
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public Ptzf getDefaultInstanceForType() {
                return Ptzf.getDefaultInstance();
            }
            public Ptzf build() {
                Ptzf result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            /**
             * Fresh Ptzf with the four values and the bits copied.
             */
            public Ptzf buildPartial() {
                Ptzf result = new Ptzf(this);
                result.channel_ = channel_;
                result.cmd_ = cmd_;
                result.speed_ = speed_;
                result.preset_ = preset_;
                result.bitField0_ = bitField0_;
                return result;
            }
            /**
             * Every set field of other replaces this builder's value; unset ones are left alone.
             */
            public Builder mergeFrom(Ptzf other) {
                if (other == Ptzf.getDefaultInstance()) return this;
                if (other.hasChannel()) {
                    setChannel(other.getChannel());
                }
                if (other.hasCmd()) {
                    setCmd(other.getCmd());
                }
                if (other.hasSpeed()) {
                    setSpeed(other.getSpeed());
                }
                if (other.hasPreset()) {
                    setPreset(other.getPreset());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            public Builder mergeFrom(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws java.io.IOException {
                // Reads until the input ends; unknown fields are skipped.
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
                        // 8 = (1 << 3) | 0: channel.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            channel_ = input.readUInt32();
                            break;
                        }
                        // 16 = (2 << 3) | 0: cmd. PbControl has its own Cmd with other numbers, so
                        // this must be Ptzf.Cmd; a number it does not know leaves cmd as it was.
                        case 16: {
                            Cmd value = Cmd.valueOf(input.readEnum());
                            if (value != null) {
                                bitField0_ |= 0x00000002;
                                cmd_ = value;
                            }
                            break;
                        }
                        // 24 = (3 << 3) | 0: speed.
                        case 24: {
                            bitField0_ |= 0x00000004;
                            speed_ = input.readUInt32();
                            break;
                        }
                        // 32 = (4 << 3) | 0: preset.
                        case 32: {
                            bitField0_ |= 0x00000008;
                            preset_ = input.readUInt32();
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            private int channel_ = 0;
            public Builder setChannel(int value) {
                bitField0_ |= 0x00000001;
                channel_ = value;
                return this;
            }
            private Cmd cmd_ = Cmd.CMD_STOP;
            /**
             * Null is rejected, because an absent value is expressed by not setting it.
             */
            public Builder setCmd(Cmd value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                cmd_ = value;
                return this;
            }
            private int speed_ = 0;
            /**
             * Any int is accepted and written unsigned; a negative speed becomes a five-byte
             * varint.
             */
            public Builder setSpeed(int value) {
                bitField0_ |= 0x00000004;
                speed_ = value;
                return this;
            }
            private int preset_ = 0;
            public Builder setPreset(int value) {
                bitField0_ |= 0x00000008;
                preset_ = value;
                return this;
            }
        }
        static {
            // initFields fills cmd_, which the noInit constructor leaves null.
            defaultInstance = new Ptzf(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Controls the playback stream with the given stream id.
     */
    public static final class PbControl extends
            com.google.protobuf.GeneratedMessageLite {
        /**
         * Used only by buildPartial, which assigns the two fields afterward.
         */
        private PbControl(Builder builder) {
            super(builder);
        }
        private PbControl(boolean noInit) { }
        private static final PbControl defaultInstance;
        public static PbControl getDefaultInstance() {
            return defaultInstance;
        }
        public PbControl getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * Playback steps: pause, play forward or backward, one step faster or slower.
         */
        public enum Cmd
                implements Internal.EnumLite {
            /**
             * Number 0, and also the default of an unset cmd, so a PbControl without a command
             * reads as pause.
             */
            CMD_PAUSE(0, 0),
            CMD_FORWARD(1, 1),
            CMD_REVERSE(2, 2),
            CMD_FASTER(3, 3),
            CMD_SLOWER(4, 4),
            ;
            @Override
            public final int getNumber() { return value; }
            /**
             * Returns null for a number that has no constant here.
             */
            public static Cmd valueOf(int value) {
                // Numbers 0 to 4 map back; anything else returns null and the parser drops it.
                switch (value) {
                    case 0: return CMD_PAUSE;
                    case 1: return CMD_FORWARD;
                    case 2: return CMD_REVERSE;
                    case 3: return CMD_FASTER;
                    case 4: return CMD_SLOWER;
                    default: return null;
                }
            }
            private final int value;
            private Cmd(int index, int value) {
                this.value = value;
            }
        }
        /**
         * Presence bits are 0x1 streamId and 0x2 cmd.
         */
        private int bitField0_;
        public static final int STREAM_ID_FIELD_NUMBER = 1;
        /**
         * Any 32-bit pattern is accepted and carried unsigned on the wire.
         */
        private int streamId_;
        public boolean hasStreamId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getStreamId() {
            return streamId_;
        }
        public static final int CMD_FIELD_NUMBER = 2;
        private Cmd cmd_;
        public boolean hasCmd() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        public Cmd getCmd() {
            return cmd_;
        }
        /**
         * Defaults match the builder: stream id 0 and CMD_PAUSE.
         */
        private void initFields() {
            streamId_ = 0;
            cmd_ = Cmd.CMD_PAUSE;
        }
        public final boolean isInitialized() {
            return true;
        }
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            // Stream id first, then cmd; an unset stream id is simply omitted.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, streamId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeEnum(2, cmd_.getNumber());
            }
        }
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // Example: streamId 7 and CMD_FASTER (number 3) give 2 + 2 = 4 bytes, written as 0x08
            // 0x07 0x10 0x03.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, streamId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(2, cmd_.getNumber());
            }
            memoizedSerializedSize = size;
            return size;
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        /**
         * Copies only the prototype's set fields into a new builder.
         */
        public static Builder newBuilder(PbControl prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Mutable counterpart of PbControl.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PbControl, Builder> {
            private Builder() { }
            private static Builder create() {
                return new Builder();
            }
            /**
             * Restores the two defaults and clears both bits.
             */
            public Builder clear() {
                super.clear();
                streamId_ = 0;
                cmd_ = Cmd.CMD_PAUSE;
                bitField0_ = 0;
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public PbControl getDefaultInstanceForType() {
                return PbControl.getDefaultInstance();
            }
            public PbControl build() {
                PbControl result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            public PbControl buildPartial() {
                PbControl result = new PbControl(this);
                result.streamId_ = streamId_;
                result.cmd_ = cmd_;
                result.bitField0_ = bitField0_;
                return result;
            }
            /**
             * Returns at once for the default instance; otherwise copies whichever of the two
             * fields other has set.
             */
            public Builder mergeFrom(PbControl other) {
                if (other == PbControl.getDefaultInstance()) return this;
                if (other.hasStreamId()) {
                    setStreamId(other.getStreamId());
                }
                if (other.hasCmd()) {
                    setCmd(other.getCmd());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            public Builder mergeFrom(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws java.io.IOException {
                // Reads until the input ends; unknown fields are skipped.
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
                        // 8 = (1 << 3) | 0: stream id.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            streamId_ = input.readUInt32();
                            break;
                        }
                        // 16 = (2 << 3) | 0: cmd, looked up in PbControl.Cmd, so a Ptzf command
                        // number like 12 is dropped here.
                        case 16: {
                            Cmd value = Cmd.valueOf(input.readEnum());
                            if (value != null) {
                                bitField0_ |= 0x00000002;
                                cmd_ = value;
                            }
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            private int streamId_ = 0;
            /**
             * Any int is accepted; 0 is written once set, unlike an unset id.
             */
            public Builder setStreamId(int value) {
                bitField0_ |= 0x00000001;
                streamId_ = value;
                return this;
            }
            private Cmd cmd_ = Cmd.CMD_PAUSE;
            /**
             * Null is rejected, because an absent value is expressed by not setting it.
             */
            public Builder setCmd(Cmd value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                cmd_ = value;
                return this;
            }
        }
        static {
            // initFields fills cmd_ with CMD_PAUSE, which the noInit constructor leaves null.
            defaultInstance = new PbControl(true);
            defaultInstance.initFields();
        }
    }
    /**
     * Closes the stream with the given stream id.
     */
    public static final class StreamStop extends
            com.google.protobuf.GeneratedMessageLite {
        /**
         * Used only by buildPartial, which assigns the field afterward.
         */
        private StreamStop(Builder builder) {
            super(builder);
        }
        private StreamStop(boolean noInit) { }
        private static final StreamStop defaultInstance;
        public static StreamStop getDefaultInstance() {
            return defaultInstance;
        }
        public StreamStop getDefaultInstanceForType() {
            return defaultInstance;
        }
        /**
         * One presence bit, 0x1, for the stream id.
         */
        private int bitField0_;
        public static final int STREAM_ID_FIELD_NUMBER = 1;
        private int streamId_;
        public boolean hasStreamId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getStreamId() {
            return streamId_;
        }
        private void initFields() {
            streamId_ = 0;
        }
        public final boolean isInitialized() {
            return true;
        }
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            // With the id unset, nothing is written and the message is empty.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, streamId_);
            }
        }
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            // Example: id 3 gives 1 + 1 = 2 bytes; id 300 needs two varint bytes, making 3.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeUInt32Size(1, streamId_);
            }
            // Caches even a 0 result; the -1 start value keeps an empty message from being sized
            // again on each call.
            memoizedSerializedSize = size;
            return size;
        }
        public static Builder newBuilder() {
            return Builder.create();
        }
        public Builder newBuilderForType() {
            return newBuilder();
        }
        public static Builder newBuilder(StreamStop prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            return newBuilder(this);
        }
        /**
         * Mutable counterpart of StreamStop.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        StreamStop, Builder> {
            private Builder() { }
            private static Builder create() {
                return new Builder();
            }
            public Builder clear() {
                super.clear();
                streamId_ = 0;
                bitField0_ = 0;
                return this;
            }
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            public StreamStop getDefaultInstanceForType() {
                return StreamStop.getDefaultInstance();
            }
            public StreamStop build() {
                StreamStop result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            public StreamStop buildPartial() {
                StreamStop result = new StreamStop(this);
                result.streamId_ = streamId_;
                result.bitField0_ = bitField0_;
                return result;
            }
            /**
             * Copies the id only if other has it set.
             */
            public Builder mergeFrom(StreamStop other) {
                if (other == StreamStop.getDefaultInstance()) return this;
                if (other.hasStreamId()) {
                    setStreamId(other.getStreamId());
                }
                return this;
            }
            public final boolean isInitialized() {
                return true;
            }
            public Builder mergeFrom(
                            com.google.protobuf.CodedInputStream input,
                            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                            throws java.io.IOException {
                // Reads until readTag returns 0; a repeated id keeps the last value.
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
                        // 8 = (1 << 3) | 0: the id. Any other tag is skipped by the default case.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            streamId_ = input.readUInt32();
                            break;
                        }
                    }
                }
            }
            private int bitField0_;
            private int streamId_ = 0;
            /**
             * Any int is accepted; 0 is written once set, unlike an unset id.
             */
            public Builder setStreamId(int value) {
                bitField0_ |= 0x00000001;
                streamId_ = value;
                return this;
            }
        }
        static {
            // The only field is an int, so initFields leaves it at the same 0 the noInit
            // constructor gave it.
            defaultInstance = new StreamStop(true);
            defaultInstance.initFields();
        }
    }
}
