package app.client.connect.main.core.recording.api;

public class RecordingApi {
}
