/*
 * Plain holder for one package offer: name, validity, cost and SMS code. Each is kept as an
 * unparsed string with no validation, so a cost such as "100" must be converted by whoever does
 * arithmetic on it.
 */
package priviren.ntc.hotspot.model;

public class PackageDTO {
	private String packageName;
	private String packageValidity;
	private String packageCost;
	private String smsCode;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageValidity() {
		return packageValidity;
	}

	public void setPackageValidity(String packageValidity) {
		this.packageValidity = packageValidity;
	}

	public String getPackageCost() {
		return packageCost;
	}

	public void setPackageCost(String packageCost) {
		this.packageCost = packageCost;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
}
