/*
 * Immutable value holding an install's status, error code, package name and byte counts, exposed
 * through the accessors InstallState declares. Equality and hashing use all five fields and accept
 * any InstallState, comparing through its accessors. Equal values from other InstallState
 * implementations therefore match.
 */
package installstate;

import com.google.android.play.core.install.InstallState;

import java.util.Objects;

public final class AutoValue_InstallState extends InstallState {

  public final long bytesDownloaded;
  public final int installErrorCode;
  public final int installStatus;
  public final String packageName;
  public final long totalBytesToDownload;
  public AutoValue_InstallState(
      int installStatus, long bytesDownloaded, long totalBytesToDownload, int installErrorCode, String packageName) {
    this.installStatus = installStatus;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytesToDownload = totalBytesToDownload;
    this.installErrorCode = installErrorCode;
    // A null package name throws NullPointerException here, so equals, hashCode and toString can
    // use it without checks.
    Objects.requireNonNull(packageName, "Null packageName");
    this.packageName = packageName;
  }

  @Override
  public final long a() {
    return this.bytesDownloaded;
  }

  @Override
  public final int b() {
    return this.installErrorCode;
  }

  @Override
  public final int c() {
    return this.installStatus;
  }

  @Override
  public final String d() {
    return this.packageName;
  }

  @Override
  public final long e() {
    return this.totalBytesToDownload;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InstallState) {
      InstallState installState = (InstallState) o;
      // Each accessor on the other object is compared with the field this class returns from the
      // same accessor.
      return this.installStatus == installState.c()
          && this.bytesDownloaded == installState.a()
          && this.totalBytesToDownload == installState.e()
          && this.installErrorCode == installState.b()
          && this.packageName.equals(installState.d());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int status = this.installStatus;
    long downloaded = this.bytesDownloaded;
    // Each field is XORed in and the running value is multiplied by 1000003. Longs are folded to
    // an int by XORing their high and low halves, so a total of 2^32+5 folds to 1^5 = 4.
    int hash = (status ^ 1000003) * 1000003;
    long total = this.totalBytesToDownload;
    return ((((((hash ^ ((int) (downloaded ^ (downloaded >>> 32)))) * 1000003) ^ ((int) (total ^ (total >>> 32)))) * 1000003)
                        ^ this.installErrorCode)
                    * 1000003)
                ^ this.packageName.hashCode();
  }

  @Override
  public final String toString() {
    int status = this.installStatus;
    long downloaded = this.bytesDownloaded;
    long total = this.totalBytesToDownload;
    int errorCode = this.installErrorCode;
    String str = this.packageName;
    int length = str.length();
    // The builder's starting capacity is the package name length plus 164, and StringBuilder grows
    // if the text turns out longer.
    StringBuilder sb = new StringBuilder(length + 164);
    sb.append("InstallState{installStatus=");
    sb.append(status);
    sb.append(", bytesDownloaded=");
    sb.append(downloaded);
    sb.append(", totalBytesToDownload=");
    sb.append(total);
    sb.append(", installErrorCode=");
    sb.append(errorCode);
    sb.append(", packageName=");
    sb.append(str);
    sb.append("}");
    return sb.toString();
  }
}
