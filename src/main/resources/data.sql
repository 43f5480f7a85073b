INSERT INTO sensor_types (type_id, name, display_name) VALUES
    (1, 'PING', 'Ping'),
    (2, 'HTTP', 'HTTP'),
    (3, 'SNMP', 'SNMP')
ON CONFLICT (type_id) DO NOTHING;
