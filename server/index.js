const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

// The files adapter and parse-server's own logs use paths relative to the working directory.
process.chdir(__dirname);

const PUBLIC = { '*': true };
const readOnly = { find: PUBLIC, get: PUBLIC, count: PUBLIC, create: {}, update: {}, delete: {}, addField: {} };
const readWrite = { ...readOnly, create: PUBLIC, update: PUBLIC, delete: PUBLIC };

const string = { type: 'String' };
const number = { type: 'Number' };
const file = { type: 'File' };
const pointer = targetClass => ({ type: 'Pointer', targetClass });

const definitions = [
  {
    className: '_User',
    classLevelPermissions: readWrite,
    fields: { name: string, lastname: string, companyName: string, position: string, phoneNumber: number, profilePicture: file },
  },
  { className: '_Installation', classLevelPermissions: readWrite, fields: { user: pointer('_User'), GCMSenderId: string } },
  { className: 'Timeline', classLevelPermissions: readOnly, fields: { content: string, user: pointer('_User') } },
  {
    className: 'Post',
    classLevelPermissions: readOnly,
    fields: { title: string, descriptionText: string, authors: string, file, sort: number },
  },
  { className: 'Settings', classLevelPermissions: readOnly, fields: { bottom_ads: file, splash_screen_1080_1920: file } },
  { className: 'Day', classLevelPermissions: readOnly, fields: { name: string, sort: number } },
  {
    className: 'Session',
    classLevelPermissions: readOnly,
    fields: { name: string, pdf: file, day: pointer('Day'), startDate: string, endDate: string, sort: number },
  },
  { className: 'Agenda', classLevelPermissions: readWrite, fields: { session: pointer('Session'), user: pointer('_User') } },
  {
    className: 'Review',
    classLevelPermissions: readWrite,
    fields: { user: pointer('_User'), session: pointer('Session'), review: string, rating: number },
  },
  { className: 'Sponsor', classLevelPermissions: readOnly, fields: { name: string, type: string, url: string, image: file, sort: number } },
  {
    className: 'Map',
    classLevelPermissions: readOnly,
    fields: { name: string, title: string, address: string, number: string, lat: number, lon: number },
  },
  {
    className: 'Speaker',
    classLevelPermissions: readOnly,
    fields: { name: string, company: string, job: string, bio: string, image: file, sort: number },
  },
  {
    className: 'SpeakerFile',
    classLevelPermissions: readOnly,
    fields: { speaker: pointer('Speaker'), session_name: string, pdf: file, sort: number },
  },
];

ParseServer.startApp({
  appId: 'tpd2021',
  clientKey: 'tpd2021-client-key',
  masterKey: 'tpd2021-master-key',
  serverURL: 'http://127.0.0.1:1337/parse',
  databaseURI: 'postgres://tpd:tpd@127.0.0.1:5432/tpd2021',
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  cloud: './cloud/main.js',
  filesAdapter: new FSFilesAdapter(),
  schema: { definitions },
  // The app uploads a sign-up profile picture before the user exists.
  fileUpload: { enableForPublic: true },
  // Other users' names and pictures are shown on the timeline.
  enforcePrivateUsers: false,
}).catch(() => process.exit(1));
