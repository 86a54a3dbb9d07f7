/*
 * Builds a positioning request message with id 3. The constructor fills one payload with
 * capabilities chosen by the configured positioning mode, the serving cell from the configuration
 * and a fixed assistance-data request, then attaches the payload to the message body. setPosition
 * later adds a position estimate to that same payload object, turning decimal-degree strings and
 * accuracy values into the scaled integers the estimate holds.
 */
package unnamed;

import java.util.Calendar;

public final class GpsPositionRequest
  extends AbstractMessage
{
  private ChoiceFourValue payload;
  
  public GpsPositionRequest(int id, SessionMessage session, Filter config)
  {
    super(id, config.clientId, session);
    this.messageId = 3;
    this.payload = new ChoiceFourValue();
    // Each init step creates its own branch of the payload, so their order here does not change
    // the result; positionPayload and version are then left null.
    initMode(config.positioningMode);
    initFromConfig(config);
    initDefaults();
    this.payload.positionPayload = null;
    this.payload.version = null;
    this.body.message.setChoiceFourValue(this.payload);
  }
  
  private void initDefaults()
  {
    // Only ionospheric, reference location, reference time and navigation data are requested; the
    // other flags are false.
    this.payload.assistanceRequest = new AssistanceRequest();
    this.payload.assistanceRequest.almanacRequest = new BooleanMessage(false);
    this.payload.assistanceRequest.utcModelRequest = new BooleanMessage(false);
    this.payload.assistanceRequest.ionosphericRequest = new BooleanMessage(true);
    this.payload.assistanceRequest.dgpsRequest = new BooleanMessage(false);
    this.payload.assistanceRequest.referenceLocationRequest = new BooleanMessage(true);
    this.payload.assistanceRequest.referenceTimeRequest = new BooleanMessage(true);
    this.payload.assistanceRequest.acquisitionRequest = new BooleanMessage(false);
    this.payload.assistanceRequest.realTimeRequest = new BooleanMessage(false);
    this.payload.assistanceRequest.navigationRequest = new BooleanMessage(true);
    // The navigation model is sent with every mandatory field 0 and no clock correction or
    // satellite list, so Ephemeris writes two 0 presence bits and four zero values.
    this.payload.assistanceRequest.navigationModelData = new Ephemeris();
    this.payload.assistanceRequest.navigationModelData.gpsWeek = new Asn1Integer(0L);
    this.payload.assistanceRequest.navigationModelData.gpsToe = new Asn1Integer(0L);
    this.payload.assistanceRequest.navigationModelData.nSat = new Asn1Integer(0L);
    this.payload.assistanceRequest.navigationModelData.toeLimit = new Asn1Integer(0L);
    this.payload.assistanceRequest.navigationModelData.clockCorrection = null;
  }
  
  private void initMode(byte mode)
  {
    this.payload.capabilities = new PositioningParameters();
    this.payload.capabilities.posTechnology = new LocationAssistance();
    this.payload.capabilities.posProtocol = new PosProtocol();
    // Modes 1 and 3 select set-based or autonomous GPS alone, and mode 2 selects set-assisted
    // alone. Any other value falls back to the mode 1 settings.
    if (mode == 1)
    {
      this.payload.capabilities.posTechnology.agpsSetAssistance = new BooleanMessage(false);
      this.payload.capabilities.posTechnology.agpsSetBased = new BooleanMessage(true);
      this.payload.capabilities.posTechnology.autonomousGps = new BooleanMessage(false);
    }
    else if (mode == 2)
    {
      this.payload.capabilities.posTechnology.agpsSetAssistance = new BooleanMessage(true);
      this.payload.capabilities.posTechnology.agpsSetBased = new BooleanMessage(false);
      this.payload.capabilities.posTechnology.autonomousGps = new BooleanMessage(false);
    }
    else if (mode == 3)
    {
      this.payload.capabilities.posTechnology.agpsSetAssistance = new BooleanMessage(false);
      this.payload.capabilities.posTechnology.agpsSetBased = new BooleanMessage(false);
      this.payload.capabilities.posTechnology.autonomousGps = new BooleanMessage(true);
    }
    else
    {
      this.payload.capabilities.posTechnology.agpsSetAssistance = new BooleanMessage(false);
      this.payload.capabilities.posTechnology.agpsSetBased = new BooleanMessage(true);
      this.payload.capabilities.posTechnology.autonomousGps = new BooleanMessage(false);
    }
    // Whatever the mode, the other positioning methods are off and RRLP is the only protocol
    // marked supported.
    this.payload.capabilities.posTechnology.aflt = new BooleanMessage(false);
    this.payload.capabilities.posTechnology.ecid = new BooleanMessage(false);
    this.payload.capabilities.posTechnology.eotd = new BooleanMessage(false);
    this.payload.capabilities.posTechnology.otdoa = new BooleanMessage(false);
    this.payload.capabilities.posProtocol.tia801 = new BooleanMessage(false);
    this.payload.capabilities.posProtocol.rrlp = new BooleanMessage(true);
    this.payload.capabilities.posProtocol.rrc = new BooleanMessage(false);
    this.payload.capabilities.prefMethod = new TwoBitChoice(2);
  }
  
  private void initFromConfig(Filter config)
  {
    CellIdentity cell = new CellIdentity();
    this.payload.locationId = new CellInfoMessage();
    this.payload.locationId.cellInfo = new IndexedChoice();
    // Status starts at 2 and is replaced below depending on config.fullCellInfo.
    this.payload.locationId.status = new TriStateValue(2);
    // Cell values are copied straight from the configuration. CellIdentity.encode later writes
    // them with the ranges 0 to 999 for mcc and mnc and 0 to 65535 for lac and ci.
    cell.mcc = new Asn1Integer(config.mcc);
    cell.mnc = new Asn1Integer(config.mnc);
    cell.lac = new Asn1Integer(config.lac);
    cell.ci = new Asn1Integer(config.ci);
    this.payload.locationId.cellInfo.setChoice(cell);
    // Status becomes 1 when config.fullCellInfo is set and stays 2 otherwise.
    if (config.fullCellInfo) {
      this.payload.locationId.status = new TriStateValue(1);
    } else {
      this.payload.locationId.status = new TriStateValue(2);
    }
  }
  
  /**
   * Expects decimal-degree strings with an optional sign, whose part before the point
   * Integer.parseInt must accept; only the first six fractional digits are used.
   */
  public final void setPosition(String latitude, String longitude, short altitudeValue, short horizontalAccuracy, short verticalAccuracy)
  {
    int southern = 0;
    this.payload.position = new PositionReport();
    this.payload.position.timestamp = new DateTimeValue();
    try
    {
      // A failure to set the timestamp is ignored, leaving the DateTimeValue as constructed.
      this.payload.position.timestamp.setFromCalendar(Calendar.getInstance());
    }
    catch (Exception e) {}
    this.payload.position.positionEstimate = new LocationMessage();
    this.payload.position.positionEstimate.latitudeSign = new BitChoice();
    this.payload.position.positionEstimate.uncertainty = new UncertaintyEllipse();
    this.payload.position.positionEstimate.altitudeInfo = new AltitudeInfo();
    this.payload.position.positionEstimate.altitudeInfo.altitudeDirection = new BinaryChoice();
    this.payload.position.velocity = null;
    // Pad the decimal degrees to six fractional digits so they can be read as millionths
    if (latitude.indexOf('.') == -1) {
      latitude = latitude.concat(".");
    }
    int latitudePoint;
    while (latitude.length() - (latitudePoint = latitude.indexOf('.')) < 7) {
      latitude = latitude.concat("0");
    }
    long latitudeValue;
    // The sign is tested on the text too, because a value like -0.5 has integer part 0 and would
    // otherwise lose its sign. The magnitude is kept and the sign goes to latitudeSign.
    if (((latitudeValue = Integer.parseInt(latitude.substring(0, latitudePoint)) * 1000000) < 0L) || (latitude.startsWith("-")))
    {
      southern = 1;
      latitudeValue = Math.abs(latitudeValue);
    }
    // Fraction digits past the sixth are dropped, so 51.5 becomes 51500000 millionths.
    latitudeValue += Integer.parseInt(latitude.substring(latitudePoint + 1, latitudePoint + 7));
    // Scale to 2^23 steps per 90 degrees, rounding away from zero
    latitudeValue = latitudeValue * 8388608L / 90L;
    if ((latitudeValue > 0L) && (latitudeValue >= 0L)) {
      latitudeValue += 500000L;
    } else {
      latitudeValue -= 500000L;
    }
    // Worked example: 51500000 * 8388608 / 90 = 4800147911111, and adding 500000 then dividing by
    // 1000000 gives 4800148. A zero value takes the else branch and still ends as 0.
    latitudeValue /= 1000000L;
    if (longitude.indexOf('.') == -1) {
      longitude = longitude.concat(".");
    }
    int longitudePoint;
    while (longitude.length() - (longitudePoint = longitude.indexOf('.')) < 7) {
      longitude = longitude.concat("0");
    }
    long longitudeValue = Integer.parseInt(longitude.substring(0, longitudePoint)) * 1000000;
    // Longitude keeps its sign in the value itself, so for negative text the fraction is
    // subtracted: -0.5 gives -500000.
    if ((longitudeValue < 0L) || (longitude.startsWith("-"))) {
      longitudeValue -= Integer.parseInt(longitude.substring(longitudePoint + 1, longitudePoint + 7));
    } else {
      longitudeValue += Integer.parseInt(longitude.substring(longitudePoint + 1, longitudePoint + 7));
    }
    // Scale to 2^24 steps per 360 degrees, rounding away from zero
    longitudeValue = longitudeValue * 16777216L / 360L;
    if ((longitudeValue > 0L) && (longitudeValue >= 0L)) {
      longitudeValue += 500000L;
    } else {
      longitudeValue -= 500000L;
    }
    // For -0.5, -500000 * 16777216 / 360 = -23301688888. Subtracting 500000 and dividing by
    // 1000000 gives -23302, since Java division truncates toward zero.
    longitudeValue /= 1000000L;
    if (southern != 0) {
      this.payload.position.positionEstimate.latitudeSign.key = 1;
    } else {
      this.payload.position.positionEstimate.latitudeSign.key = 0;
    }
    this.payload.position.positionEstimate.latitude = new Asn1Integer(latitudeValue);
    this.payload.position.positionEstimate.longitude = new Asn1Integer(longitudeValue);
    // Altitude is split into a direction key, which is 1 below zero, and its absolute value.
    if (altitudeValue < 0) {
      this.payload.position.positionEstimate.altitudeInfo.altitudeDirection.key = 1;
    } else {
      this.payload.position.positionEstimate.altitudeInfo.altitudeDirection.key = 0;
    }
    this.payload.position.positionEstimate.altitudeInfo.altitude = new Asn1Integer(Math.abs(altitudeValue));
    // Orientation is fixed at 0 and both semi-axes get the same horizontal value, describing a
    // circle.
    this.payload.position.positionEstimate.uncertainty.orientationMajorAxis = new Asn1Integer(0L);
    // Horizontal accuracy is taken in 10-unit steps, e.g. 95 gives (95+10)/10 = 10, before it goes
    // through logRatio110.
    this.payload.position.positionEstimate.uncertainty.uncertaintySemiMajor = new Asn1Integer(AbstractMessage.logRatio110((horizontalAccuracy + 10) / 10));
    this.payload.position.positionEstimate.uncertainty.uncertaintySemiMinor = new Asn1Integer(AbstractMessage.logRatio110((horizontalAccuracy + 10) / 10));
    // Vertical accuracy is taken in 45-unit steps before it goes through logRatio1025.
    this.payload.position.positionEstimate.altitudeInfo.altUncertainty = new Asn1Integer(AbstractMessage.logRatio1025((verticalAccuracy + 45) / 45));
  }
}
