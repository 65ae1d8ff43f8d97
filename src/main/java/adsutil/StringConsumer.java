package adsutil;

public interface StringConsumer {
    HandleResult zza(String s);
}
