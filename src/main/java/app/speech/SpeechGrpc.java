/*
 * Defines gRPC client bindings for the Speech v1p1beta1 service. Three method descriptors pair
 * each remote method name with protobuf marshallers for its request and response types, and a stub
 * bound to a Channel turns them into calls. newStub wraps a channel, and the stub's only call
 * method, streamingRecognize, opens a bidirectional stream. The caller writes requests to the
 * returned observer and receives responses on the observer it passed in.
 */
package app.speech;

import com.google.cloud.speech.v1p1beta1.LongRunningRecognizeRequest;
import com.google.cloud.speech.v1p1beta1.RecognizeRequest;
import com.google.cloud.speech.v1p1beta1.RecognizeResponse;
import com.google.cloud.speech.v1p1beta1.StreamingRecognizeRequest;
import com.google.cloud.speech.v1p1beta1.StreamingRecognizeResponse;
import com.google.longrunning.Operation;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.ClientCalls;

public final class SpeechGrpc {

    /**
     * generateFullMethodName joins the service and method with a slash, giving the path the server
     * routes on. The marshallers use the default instances' parsers to encode and decode protobuf
     * messages.
     */
    public static final MethodDescriptor<RecognizeRequest,
            RecognizeResponse> METHOD_RECOGNIZE =
            MethodDescriptor.<RecognizeRequest, RecognizeResponse>
                    newBuilder()
                    .setType(MethodDescriptor.MethodType.UNARY)
                    .setFullMethodName(MethodDescriptor.generateFullMethodName("google.cloud.speech.v1p1beta1.Speech", "Recognize"))
                    .setRequestMarshaller(ProtoUtils.marshaller(RecognizeRequest.getDefaultInstance()))
                    .setResponseMarshaller(ProtoUtils.marshaller(RecognizeResponse.getDefaultInstance()))
                    .build();
    /**
     * The response is a google.longrunning Operation, a handle to a server-side job rather than
     * the recognition result itself.
     */
    public static final MethodDescriptor<LongRunningRecognizeRequest,
            Operation> METHOD_LONG_RUNNING_RECOGNIZE =
            MethodDescriptor.<LongRunningRecognizeRequest, Operation>
                    newBuilder()
                    .setType(MethodDescriptor.MethodType.UNARY)
                    .setFullMethodName(
                            MethodDescriptor.generateFullMethodName("google.cloud.speech.v1p1beta1.Speech", "LongRunningRecognize"))
                    .setRequestMarshaller(ProtoUtils.marshaller(LongRunningRecognizeRequest.getDefaultInstance()))
                    .setResponseMarshaller(ProtoUtils.marshaller(Operation.getDefaultInstance()))
                    .build();
    /**
     * BIDI_STREAMING must match the server's definition: both sides send a stream of messages over
     * one call.
     */
    public static final MethodDescriptor<StreamingRecognizeRequest, StreamingRecognizeResponse>
            METHOD_STREAMING_RECOGNIZE =
            MethodDescriptor.<StreamingRecognizeRequest, StreamingRecognizeResponse>newBuilder()
                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                    .setFullMethodName(
                            MethodDescriptor.generateFullMethodName("google.cloud.speech.v1p1beta1.Speech", "StreamingRecognize"))
                    .setRequestMarshaller(ProtoUtils.marshaller(StreamingRecognizeRequest.getDefaultInstance()))
                    .setResponseMarshaller(ProtoUtils.marshaller(StreamingRecognizeResponse.getDefaultInstance()))
                    .build();

    private SpeechGrpc() {
    }

    public static SpeechStub newStub(Channel channel) {
        return new SpeechStub(channel);
    }

    /**
     * AbstractStub's with-style methods call build to make a copy on the same channel with changed
     * CallOptions, such as a deadline.
     */
    public static final class SpeechStub extends AbstractStub<SpeechStub> {
        private SpeechStub(Channel channel) {
            super(channel);
        }

        private SpeechStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected SpeechStub build(
                Channel channel, CallOptions callOptions) {
            return new SpeechStub(channel, callOptions);
        }

        public StreamObserver<StreamingRecognizeRequest> streamingRecognize(
                StreamObserver<StreamingRecognizeResponse> responseObserver) {
            // The call starts immediately. The caller ends its side with onCompleted on the
            // returned observer, and responses, completion or errors arrive on responseObserver.
            return ClientCalls.asyncBidiStreamingCall(
                    getChannel().newCall(METHOD_STREAMING_RECOGNIZE, getCallOptions()), responseObserver);
        }
    }
}
