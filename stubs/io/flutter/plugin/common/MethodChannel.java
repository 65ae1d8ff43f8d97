// Stand-in for Flutter's MethodChannel: hands each call to whatever stands for the Dart side.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface DartSide { void onMethodCall(String method, Object arguments, Object result); }

    public final DartSide dart;

    public MethodChannel(DartSide dart) { this.dart = dart; }

    public void invokeMethod(String method, Object arguments, Object result) { dart.onMethodCall(method, arguments, result); }
}
