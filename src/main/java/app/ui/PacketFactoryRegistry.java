/*
 * Supplies TypeRegistry with a factory that turns a short type id into a new packet object.
 * register hands a new registry instance to TypeRegistry.registerFactory. createType switches on
 * the id and constructs a fresh object of the matching class on every call, so callers never share
 * a returned instance. Ids without a case yield null.
 */
package app.ui;

public class PacketFactoryRegistry extends TypeRegistry {

  public static void register() {
    // A fresh registry instance is handed to TypeRegistry.registerFactory.
    TypeRegistry.registerFactory( new PacketFactoryRegistry() );
  }

  @Override
  protected Packet createType( short typeId ) {
    // Java rejects duplicate case labels, so each listed id selects exactly one class.
    switch( typeId  ) {
      // Every case returns directly, so none falls through into the next.
      case 2932:
        return new PreferencesRecord();
      case 2967:
        return new UserStats();
      case 2943:
        return new SlotMessage();
      case 2961:
        return new StatisticsRecord();
      case 2927:
        return new SettingsPacket();
      case 2965:
        return new AddressRequestPacket();
      case 2952:
        return new DocumentInfoPacket();
      case 2966:
        return new ExtendedRecord();
      case 2906:
        return new UserProfile();
      case 2940:
        return new TimestampRecord();
      case 2914:
        return new AddressedMessage();
      case 2936:
        return new FileInfo2();
      case 2949:
        return new GroupSettingsPacket();
      case 2946:
        return new ServerAddress();
      case 2945:
        return new OrderPacket();
      case 2948:
        return new ItemStatsPacket();
      case 2951:
        return new PropertyRecord();
      case 2942:
        return new ProfilePacket();
      case 2916:
        return new ClientSystemInfo();
      case 2924:
        return new SerializedRecord();
      case 2938:
        return new FlagPacket();
      case 2957:
        return new TimestampPacket();
      case 2917:
        return new ObjectSettings();
      case 2925:
        return new ConfigRecord();
      case 2919:
        return new RangeRequest();
      case 2923:
        return new BackupSetRecord();
      case 2921:
        return new RangeResponse();
      case 2947:
        return new AddressPacket();
      case 2968:
        return new LegacyTimestampRecord();
      case 2954:
        return new ConnectionSettings();
      case 2926:
        return new NamedEntryPacket();
      case 2929:
        return new DownloadReportPacket();
      case 2937:
        return new ItemRecordMessage();
      case 2908:
        return new FileInfoMessage();
      case 2956:
        return new VisibilityPacket();
      case 2912:
        return new NamedValue3();
      case 2964:
        return new AddressStatusMessage();
      case 2950:
        return new SystemInfoMessage();
      case 2939:
        return new ContactPacket();
      case 2902:
        return new SessionPacket();
      case 2905:
        return new RoomSettings();
      case 2953:
        return new CountMessage();
      case 2922:
        return new LocationRecord();
      case 2970:
        return new AccountEmailMessage();
      case 2969:
        return new MetadataMessage();
      case 2963:
        return new FileSizeMessage();
      case 2959:
        return new TradeAccumulator();
      case 2915:
        return new GroupSettingsPacket2();
      case 2910:
        return new KeyTimestamp();
      case 2920:
        return new GroupMessage();
      case 2928:
        return new AddressStatusPacket();
      case 2907:
        return new ReportListMessage();
      case 2935:
        return new ServerInfoRecord();
      case 2958:
        return new ActionUsageEvent();
      case 2960:
        return new PacketSyncState();
      case 2901:
        return new FileMetadataPacket();
      case 2955:
        return new LevelRecord();
      case 2962:
        return new MessagePacket();
      case 2909:
        return new CountTimestamp();
      case 2918:
        return new PositionPacket();
      case 2903:
        return new MachineLoginReport();
    }
    // Any id not listed, for example 0, gives null, which the caller must handle.
    return null;
  }
}
