package com.velrono.api.resp;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.Collections;
import java.util.List;

public final class ApiNotification {
	private static Descriptors.Descriptor internal_static_com_velrono_api_resp_Api_Notification_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_velrono_api_resp_Api_Notification_fieldAccessorTable;
	private static Descriptors.FileDescriptor descriptor;

	private ApiNotification() {
	}

	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	static {
		String[] descriptorData = { "\n)com/fanli/api/resp/Api_Notification.proto\u0012\u0012com.fanli.api.resp\"-\n\u0010Api_Notification\u0012\f\n\u0004what\u0018\u0001 \u0001(\u0005\u0012\u000b\n\u0003arg\u0018\u0002 \u0003(\t" };
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
				ApiNotification.descriptor = root;
				ApiNotification.internal_static_com_velrono_api_resp_Api_Notification_descriptor = (Descriptors.Descriptor) ApiNotification.getDescriptor()
						.getMessageTypes().get(0);
				ApiNotification.internal_static_com_velrono_api_resp_Api_Notification_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(ApiNotification.internal_static_com_velrono_api_resp_Api_Notification_descriptor,
						new String[] { "What", "Arg" });
				return null;
			}
		};
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0],
				assigner);
	}

	public static final class Api_Notification extends GeneratedMessage implements ApiNotification.Api_NotificationOrBuilder {

		private static final long serialVersionUID = 0L;
		private final UnknownFieldSet unknownFields;
		private int bitField0_;
		public static final int WHAT_FIELD_NUMBER = 1;
		private int what_;
		public static final int ARG_FIELD_NUMBER = 2;
		private LazyStringList arg_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		public static Parser<Api_Notification> PARSER = new AbstractParser<Api_Notification>() {
			public ApiNotification.Api_Notification parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new ApiNotification.Api_Notification(input, extensionRegistry);
			}
		};
		private static final Api_Notification defaultInstance = new Api_Notification(true);

		private Api_Notification(GeneratedMessage.Builder<?> builder) {
			super(builder);
			unknownFields = builder.getUnknownFields();
		}

		private Api_Notification(boolean noInit) {
			unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static Api_Notification getDefaultInstance() {
			return defaultInstance;
		}

		public Api_Notification getDefaultInstanceForType() {
			return defaultInstance;
		}

		public final UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		private Api_Notification(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			initFields();
			int mutableBitField0 = 0;
			UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					try {
						int tag = input.readTag();
						switch (tag) {
							case 0:
								done = true;
								break;
							case 8:
								bitField0_ = (bitField0_ | 0x1);
								what_ = input.readInt32();
								break;
							case 18:
								if ((mutableBitField0 & 0x2) != 2) {
									arg_ = new LazyStringArrayList();
									mutableBitField0 |= 2;
								}
								arg_.add(input.readBytes());
								break;
							default:
								if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
									continue;
								}
								done = true;
						}
					} catch (InvalidProtocolBufferException e) {
						throw e.setUnfinishedMessage(this);
					} catch (IOException e) {
						throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
					}
				}
			} finally {
				if ((mutableBitField0 & 0x2) == 2) {
					arg_ = new UnmodifiableLazyStringList(arg_);
				}
				unknownFields = unknownFieldsBuilder.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return ApiNotification.internal_static_com_velrono_api_resp_Api_Notification_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return ApiNotification.internal_static_com_velrono_api_resp_Api_Notification_fieldAccessorTable.ensureFieldAccessorsInitialized(ApiNotification.Api_Notification.class, ApiNotification.Api_Notification.Builder.class);
		}

		public Parser<Api_Notification> getParserForType() {
			return PARSER;
		}

		public boolean hasWhat() {
			return (bitField0_ & 0x1) == 1;
		}

		public int getWhat() {
			return what_;
		}

		public List<String> getArgList() {
			return arg_;
		}

		public int getArgCount() {
			return arg_.size();
		}

		public String getArg(int index) {
			return (String) arg_.get(index);
		}

		public ByteString getArgBytes(int index) {
			return arg_.getByteString(index);
		}

		private void initFields() {
			what_ = 0;
			arg_ = LazyStringArrayList.EMPTY;
		}

		public final boolean isInitialized() {
			int isInitialized = memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((bitField0_ & 0x1) == 1) {
				output.writeInt32(1, what_);
			}
			for (int i = 0; i < arg_.size(); i++) {
				output.writeBytes(2, arg_.getByteString(i));
			}
			getUnknownFields().writeTo(output);
		}

		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeInt32Size(1, what_);
			}
			int dataSize = 0;
			for (int i = 0; i < arg_.size(); i++) {
				dataSize += CodedOutputStream.computeBytesSizeNoTag(arg_.getByteString(i));
			}
			size += dataSize;
			size += 1 * getArgList().size();
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static Api_Notification parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (Api_Notification) PARSER.parseFrom(data);
		}

		public static Api_Notification parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return (Api_Notification) PARSER.parseFrom(data, extensionRegistry);
		}

		public static Api_Notification parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (Api_Notification) PARSER.parseFrom(data);
		}

		public static Api_Notification parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return (Api_Notification) PARSER.parseFrom(data, extensionRegistry);
		}

		public static Api_Notification parseFrom(InputStream input) throws IOException {
			return (Api_Notification) PARSER.parseFrom(input);
		}

		public static Api_Notification parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return (Api_Notification) PARSER.parseFrom(input, extensionRegistry);
		}

		public static Api_Notification parseDelimitedFrom(InputStream input) throws IOException {
			return (Api_Notification) PARSER.parseDelimitedFrom(input);
		}

		public static Api_Notification parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return (Api_Notification) PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static Api_Notification parseFrom(CodedInputStream input) throws IOException {
			return (Api_Notification) PARSER.parseFrom(input);
		}

		public static Api_Notification parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return (Api_Notification) PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Api_Notification.Builder newBuilder(Api_Notification prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Api_Notification.Builder toBuilder() {
			return newBuilder(this);
		}

		protected Api_Notification.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
			Api_Notification.Builder builder = new Api_Notification.Builder(parent);
			return builder;
		}

		static {
			defaultInstance.initFields();
		}

		public static final class Builder extends GeneratedMessage.Builder<Builder> implements ApiNotification.Api_NotificationOrBuilder {
			private int bitField0_;
			private int what_;
			private LazyStringList arg_ = LazyStringArrayList.EMPTY;

			public ApiNotification.Api_Notification.Builder clone() {
				return clone_2();
			}

			public static final Descriptors.Descriptor getDescriptor() {
				return ApiNotification.internal_static_com_velrono_api_resp_Api_Notification_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return ApiNotification.internal_static_com_velrono_api_resp_Api_Notification_fieldAccessorTable.ensureFieldAccessorsInitialized(ApiNotification.Api_Notification.class, ApiNotification.Api_Notification.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				boolean forceBuilders = ApiNotification.Api_Notification.alwaysUseFieldBuilders;
			}

			private static Api_Notification.Builder create() {
				return new Api_Notification.Builder();
			}

			public ApiNotification.Api_Notification.Builder clear() {
				super.clear();
				what_ = 0;
				bitField0_ = (bitField0_ & 0xFFFFFFFE);
				arg_ = LazyStringArrayList.EMPTY;
				bitField0_ = (bitField0_ & 0xFFFFFFFD);
				return this;
			}

			public ApiNotification.Api_Notification.Builder clone_2() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return ApiNotification.internal_static_com_velrono_api_resp_Api_Notification_descriptor;
			}

			public ApiNotification.Api_Notification getDefaultInstanceForType() {
				return ApiNotification.Api_Notification.getDefaultInstance();
			}

			public ApiNotification.Api_Notification build() {
				ApiNotification.Api_Notification result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public ApiNotification.Api_Notification buildPartial() {
				ApiNotification.Api_Notification result = new ApiNotification.Api_Notification(this);
				int fromBitField0 = bitField0_;
				int toBitField0 = 0;
				if ((fromBitField0 & 0x1) == 1) {
					toBitField0 |= 1;
				}
				result.what_ = what_;
				if ((bitField0_ & 0x2) == 2) {
					arg_ = new UnmodifiableLazyStringList(arg_);
					bitField0_ = (bitField0_ & 0xFFFFFFFD);
				}
				result.arg_ = arg_;
				result.bitField0_ = toBitField0;
				onBuilt();
				return result;
			}

			public ApiNotification.Api_Notification.Builder mergeFrom(Message other) {
				if ((other instanceof Api_Notification)) {
					return mergeFrom((Api_Notification) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public ApiNotification.Api_Notification.Builder mergeFrom(ApiNotification.Api_Notification other) {
				if (other == ApiNotification.Api_Notification.getDefaultInstance()) {
					return this;
				}
				if (other.hasWhat()) {
					setWhat(other.getWhat());
				}
				if (!other.arg_.isEmpty()) {
					if (arg_.isEmpty()) {
						arg_ = other.arg_;
						bitField0_ = (bitField0_ & 0xFFFFFFFD);
					} else {
						ensureArgIsMutable();
						arg_.addAll(other.arg_);
					}
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public ApiNotification.Api_Notification.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				Api_Notification parsedMessage = null;
				try {
					parsedMessage = (Api_Notification) ApiNotification.Api_Notification.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Api_Notification) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public boolean hasWhat() {
				return (bitField0_ & 0x1) == 1;
			}

			public int getWhat() {
				return what_;
			}

			public ApiNotification.Api_Notification.Builder setWhat(int value) {
				bitField0_ = (bitField0_ | 0x1);
				what_ = value;
				onChanged();
				return this;
			}

			public ApiNotification.Api_Notification.Builder clearWhat() {
				bitField0_ = (bitField0_ & 0xFFFFFFFE);
				what_ = 0;
				onChanged();
				return this;
			}

			private void ensureArgIsMutable() {
				if ((bitField0_ & 0x2) != 2) {
					arg_ = new LazyStringArrayList(arg_);
					bitField0_ |= 2;
				}
			}

			public List<String> getArgList() {
				return Collections.unmodifiableList(arg_);
			}

			public int getArgCount() {
				return arg_.size();
			}

			public String getArg(int index) {
				return (String) arg_.get(index);
			}

			public ByteString getArgBytes(int index) {
				return arg_.getByteString(index);
			}

			public ApiNotification.Api_Notification.Builder setArg(int index, String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureArgIsMutable();
				arg_.set(index, value);
				onChanged();
				return this;
			}

			public ApiNotification.Api_Notification.Builder addArg(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureArgIsMutable();
				arg_.add(value);
				onChanged();
				return this;
			}

			public ApiNotification.Api_Notification.Builder addAllArg(Iterable<String> values) {
				ensureArgIsMutable();
				GeneratedMessage.Builder.addAll(values, arg_);
				onChanged();
				return this;
			}

			public ApiNotification.Api_Notification.Builder clearArg() {
				arg_ = LazyStringArrayList.EMPTY;
				bitField0_ = (bitField0_ & 0xFFFFFFFD);
				onChanged();
				return this;
			}

			public ApiNotification.Api_Notification.Builder addArgBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureArgIsMutable();
				arg_.add(value);
				onChanged();
				return this;
			}
		}
	}

	public static abstract interface Api_NotificationOrBuilder extends MessageOrBuilder {
		public abstract boolean hasWhat();

		public abstract int getWhat();

		public abstract List<String> getArgList();

		public abstract int getArgCount();

		public abstract String getArg(int index);

		public abstract ByteString getArgBytes(int index);
	}
}
